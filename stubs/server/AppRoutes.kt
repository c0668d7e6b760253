/*
 * Routes of the stand-in server for the app shell: the prompter list of the app's own API (GET v1/prompter), and
 * the Firestore documents that the app-update check reads (stubs/firestore's FirebaseFirestore.host points here). PUT /firestore/<collection>/<document> keeps a document
 * (a JSON object of fields); GET /firestore/<collection> answers every document of the collection as
 * {"documents":[{"id":..,"data":{..}}]}. Documents are kept in StandInServer.store under "app.firestore:<collection>".
 */
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object AppRoutes {
    private const val FIRESTORE_KEY = "app.firestore:"

    /** The live API's path, where the app's own API clients (ApiClients) send their calls. */
    const val API = "/selectiveApp/live_commerce/"

    fun install() {
        // The broadcaster's lives with a prompter: the list the caller keeps under "app:prompters" (maps of
        // PrompterResult's fields), in the order kept.
        StandInServer.route("GET", API + "v1/prompter") {
            StandInServer.Response(200, JSONArray(StandInServer.store["app:prompters"] as List<*>? ?: emptyList<Any>()).toString())
        }
        StandInServer.route("PUT", "/firestore/") { request ->
            val parts = request.path.removePrefix("/firestore/").split('/')
            if (parts.size != 2 || parts.any { it.isEmpty() }) {
                return@route StandInServer.Response(400, """{"message":"expected /firestore/<collection>/<document>"}""")
            }
            val fields = try {
                JSONObject(request.text)
            } catch (e: Exception) {
                return@route StandInServer.Response(400, """{"message":"body is not a JSON object"}""")
            }
            collection(parts[0])[parts[1]] = fields.toString()
            StandInServer.Response(200, """{"id":"${parts[1]}"}""")
        }
        StandInServer.route("GET", "/firestore/") { request ->
            val name = request.path.removePrefix("/firestore/").trimEnd('/')
            val documents = JSONArray()
            collection(name).toSortedMap().forEach { (id, fields) ->
                documents.put(JSONObject().put("id", id).put("data", JSONObject(fields)))
            }
            StandInServer.Response(200, JSONObject().put("documents", documents).toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun collection(name: String): MutableMap<String, String> =
        StandInServer.store.getOrPut(FIRESTORE_KEY + name) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>
}
