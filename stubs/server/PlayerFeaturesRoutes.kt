/*
 * Routes of the stand-in server for the player SDK's feature servers, which can't be had here: the QoE policy API
 * and the QoE log collector, the media files that offline downloads and the proxy fetch, and the tracking URLs the
 * analytics ping. What each route receives is kept in StandInServer.store, so that a test reads what arrived.
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONObject

object PlayerFeaturesRoutes {
    /** QoE logs (the objects of each posted qoeSet), in the order they arrived. */
    const val QOE_LOGS = "player.qoe.logs"

    /** Media files a test puts here by path (e.g. "/media/clip.mp4"), served with byte ranges. */
    const val MEDIA_FILES = "player.media.files"

    /** Tracking pings: the path and query of each one. */
    const val TRACKING_PINGS = "player.tracking.pings"

    const val QOE_POLICY_PATH = "/qoe/policy"
    const val QOE_LOG_PATH = "/qoe/log"

    fun install() {
        // QoE policy: points the logs at this server's collector. The time table (seconds between quality
        // logs) comes from the query `timeTable=10,30` and defaults to 10 s.
        StandInServer.route("GET", QOE_POLICY_PATH) { request ->
            val host = request.header("Host") ?: "127.0.0.1"
            val timeTable = (request.query["timeTable"] ?: "10").split(',').mapNotNull { it.trim().toIntOrNull() }
            val policy = JSONObject()
                .put("host", host)
                .put("path", QOE_LOG_PATH)
                .put("timeTable", JSONArray(timeTable))
            StandInServer.Response(200, JSONObject().put("qoePolicy", policy).toString())
        }
        // QoE collector: a JSON object with the array `qoeSet` per POST; answers how many logs it keeps now.
        StandInServer.route("POST", QOE_LOG_PATH) { request ->
            val set = JSONObject(request.text).getJSONArray("qoeSet")
            val kept = LoggingRoutes.list<JSONObject>(QOE_LOGS)
            for (i in 0 until set.length()) {
                kept.add(set.getJSONObject(i))
            }
            StandInServer.Response(200, JSONObject().put("count", kept.size).toString())
        }
        // Media: the bytes a test stored under the path; `Range: bytes=a-b` gives a partial answer.
        StandInServer.route("*", "/media/") { request ->
            val bytes = files()[request.path] ?: return@route StandInServer.Response(404, """{"message":"no media"}""")
            val range = request.header("Range")?.removePrefix("bytes=")?.split('-')
            val start = range?.getOrNull(0)?.toLongOrNull() ?: 0L
            val end = range?.getOrNull(1)?.toLongOrNull() ?: (bytes.size - 1L)
            if (start >= bytes.size) {
                return@route StandInServer.Response(416, ByteArray(0), contentTypeOf(request.path),
                    mapOf("Content-Range" to "bytes */${bytes.size}"))
            }
            val body = bytes.copyOfRange(start.toInt(), minOf(end, bytes.size - 1L).toInt() + 1)
            val headers = mutableMapOf("Accept-Ranges" to "bytes")
            if (range != null) headers["Content-Range"] = "bytes $start-${start + body.size - 1}/${bytes.size}"
            StandInServer.Response(if (range != null) 206 else 200, body, contentTypeOf(request.path), headers)
        }
        // Tracking pings: kept with their query; answered with no content.
        StandInServer.route("GET", "/tracking/") { request ->
            val kept = LoggingRoutes.list<Map<String, String>>(TRACKING_PINGS)
            kept.add(request.query + ("path" to request.path))
            StandInServer.Response(204)
        }
    }

    /** Puts a media file the routes serve under `path`. */
    fun putMedia(path: String, bytes: ByteArray) {
        files()[path] = bytes
    }

    @Suppress("UNCHECKED_CAST")
    private fun files(): MutableMap<String, ByteArray> =
        StandInServer.store.getOrPut(MEDIA_FILES) { java.util.concurrent.ConcurrentHashMap<String, ByteArray>() }
            as MutableMap<String, ByteArray>

    private fun contentTypeOf(path: String): String = when (path.substringAfterLast('.', "").lowercase()) {
        "m3u8" -> "application/vnd.apple.mpegurl"
        "mpd" -> "application/dash+xml"
        "mp4", "m4v" -> "video/mp4"
        "m4a" -> "audio/mp4"
        "mp3" -> "audio/mpeg"
        "ts" -> "video/mp2t"
        else -> "application/octet-stream"
    }
}
