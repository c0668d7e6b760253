/*
 * Routes of the stand-in server for the log collectors that the logging SDKs send to, which can't be had here:
 * the Nelo log collector, the NTracker collector (/nlog/sdk/v1/...), the nstatlog stat collector (/m) and the viewer's
 * stats collector (/log/recommend).
 * Each collector keeps what it receives in StandInServer.store, so that a test reads what arrived.
 */
package stubs.server

import org.json.JSONArray
import org.json.JSONObject

object LoggingRoutes {
    /** Nelo logs, one JSON object each, as the collector received them. */
    const val NELO_LOGS = "nelo.logs"

    /** NTracker records, one JSON object each, with the collector path they were sent to. */
    const val NTRACKER_EVENTS = "ntracker.events"

    /** nstatlog stat events: the query parameters and the cookie header of each request. */
    const val STAT_EVENTS = "nstatlog.events"

    /** The viewer's recommendation stats, one JSON object (the request body) each. */
    const val STATS_LOGS = "stats.logs"

    fun install() {
        // Nelo: a JSON array of logs (or one log) per POST; answers with how many it keeps now.
        StandInServer.route("POST", "/_store") { request ->
            val text = request.text.trim()
            val logs = if (text.startsWith("[")) JSONArray(text) else JSONArray().put(JSONObject(text))
            val kept = list<JSONObject>(NELO_LOGS)
            for (i in 0 until logs.length()) {
                kept.add(logs.getJSONObject(i))
            }
            StandInServer.Response(200, JSONObject().put("count", kept.size).toString())
        }
        // NTracker: a JSON array of records per POST to /nlog/sdk/v1/<appId>/<path>.
        StandInServer.route("POST", "/nlog/sdk/v1/") { request ->
            val records = JSONArray(request.text)
            val kept = list<JSONObject>(NTRACKER_EVENTS)
            for (i in 0 until records.length()) {
                kept.add(records.getJSONObject(i).put("collector_path", request.path))
            }
            StandInServer.Response(200, JSONObject().put("count", kept.size).toString())
        }
        // nstatlog: one GET per stat event, with the values in the query.
        StandInServer.route("GET", "/m") { request ->
            val kept = list<Map<String, String?>>(STAT_EVENTS)
            kept.add(request.query + ("Cookie" to request.header("Cookie")))
            StandInServer.Response(200, JSONObject().put("count", kept.size).toString())
        }
        // Stats collector: one recommendation log (a JSON object) per POST.
        StandInServer.route("POST", "/log/recommend") { request ->
            val kept = list<JSONObject>(STATS_LOGS)
            kept.add(JSONObject(request.text))
            StandInServer.Response(200, JSONObject().put("count", kept.size).toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> list(key: String): MutableList<T> =
        StandInServer.store.getOrPut(key) { java.util.concurrent.CopyOnWriteArrayList<T>() } as MutableList<T>
}
