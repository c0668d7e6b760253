/*
 * Routes of the broadcast SDK's capture side on the stand-in server: the analytics server that OkHttp3AnalogPrinter
 * posts to. POST <base>/device keeps the device (policy) statistics sent, POST <base>/quality the quality statistics
 * of a broadcast; each answers how many of its kind it holds. A body that isn't a JSON object is refused (400).
 * GET <base>/device and <base>/quality answer what was kept, as a JSON array.
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object CaptureRoutes {
    const val DEVICE = "capture:analog:device"
    const val QUALITY = "capture:analog:quality"

    /** Installs the analytics routes under base (e.g. "/analog/"). */
    fun install(base: String = "/analog/") {
        analytics(base + "device", DEVICE)
        analytics(base + "quality", QUALITY)
    }

    /** The JSON bodies kept under key, in arrival order. */
    @Suppress("UNCHECKED_CAST")
    fun kept(key: String): List<String> = (StandInServer.store[key] as List<String>?) ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    private fun analytics(path: String, key: String) {
        StandInServer.route("POST", path) { request ->
            try {
                JSONObject(request.text)
            } catch (e: JSONException) {
                return@route StandInServer.Response(400, """{"message":"body is not a JSON object"}""")
            }
            val list = StandInServer.store.getOrPut(key) { CopyOnWriteArrayList<String>() } as MutableList<String>
            list.add(request.text)
            StandInServer.Response(200, JSONObject().put("count", list.size).toString())
        }
        StandInServer.route("GET", path) {
            StandInServer.Response(200, JSONArray(kept(key)).toString())
        }
    }
}
