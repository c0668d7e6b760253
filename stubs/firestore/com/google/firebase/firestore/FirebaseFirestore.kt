/*
 * Stand-in for com.google.firebase:firebase-firestore (not served here): reading a collection's documents. The
 * documents come from the Firestore host setting, `FirebaseFirestore.host` (the stand-in server's
 * /firestore/<collection>, see stubs/server/AppRoutes.kt), answered as {"documents":[{"id":..,"data":{..}}]}.
 * Without a host set, every read fails as Firestore does when it can't reach its backend.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        /** The Firestore backend: base URL of the stand-in server, e.g. "http://127.0.0.1:PORT". */
        @JvmStatic
        var host: String? = null

        private val instance = FirebaseFirestore()
        internal val executor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun get(): Task<QuerySnapshot> = Tasks.call(FirebaseFirestore.executor) {
        val host = FirebaseFirestore.host
            ?: throw FirebaseFirestoreException("Failed to get documents: backend unavailable")
        val connection = URL("$host/firestore/$path").openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) {
                throw FirebaseFirestoreException("Failed to get documents: HTTP ${connection.responseCode}")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().readText())
            val documents = json.optJSONArray("documents") ?: JSONArray()
            QuerySnapshot((0 until documents.length()).map { index ->
                val document = documents.getJSONObject(index)
                QueryDocumentSnapshot(document.getString("id"), toMap(document.optJSONObject("data") ?: JSONObject()))
            })
        } finally {
            connection.disconnect()
        }
    }

    private fun toMap(json: JSONObject): Map<String, Any> =
        json.keys().asSequence().associateWith { key -> toValue(json.get(key)) }

    // Firestore gives whole numbers as Long and decimals as Double.
    private fun toValue(value: Any): Any = when (value) {
        is Int -> value.toLong()
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    fun isEmpty(): Boolean = documents.isEmpty()

    fun size(): Int = documents.size

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(val id: String, val data: Map<String, Any>) {
    fun get(field: String): Any? = data[field]
}

class FirebaseFirestoreException(message: String) : Exception(message)
