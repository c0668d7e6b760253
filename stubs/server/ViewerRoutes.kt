/*
 * Routes of the stand-in server for the viewer's APIs (the Api interfaces of livecommerceviewer/data), reached through
 * the API gateway under <app>/<gateway>/<api path>: <app> is shoppinglive_app_sdk (external viewer) or selectiveApp, and
 * <gateway> is viewer_api_app, viewer_api_app_qa, viewer_api_app_qa2 or viewer_api_app_stage by server phase.
 * Every request is kept in StandInServer.store under REQUESTS (method, api path, query, body). A test sets the answer
 * of an API with [answer]; without one, the live-solution token calls, the agreement calls and everything else get
 * the small default answers below.
 */
package stubs.server

object ViewerRoutes {
    /** The viewer's requests, each a map of "method", "path" (api path, without the gateway prefix), "query", "body". */
    const val REQUESTS = "viewer.requests"

    /** The tokens the default live-solution token answers hand out. */
    const val ACCESS_TOKEN = "stand-in-access-token"
    const val REFRESH_TOKEN = "stand-in-refresh-token"

    private const val ANSWER_KEY = "viewer.answer:"

    /** Sets the answer of [method] + [apiPath] (the path after the gateway prefix, e.g. "v1/broadcast/1"). */
    fun answer(method: String, apiPath: String, status: Int, body: String) {
        StandInServer.store[ANSWER_KEY + "$method $apiPath"] = StandInServer.Response(status, body)
    }

    fun install() {
        for (app in listOf("/shoppinglive_app_sdk/", "/selectiveApp/")) {
            StandInServer.route("*", app) { request -> handle(request) }
        }
    }

    private fun handle(request: StandInServer.Request): StandInServer.Response {
        // "/<app>/<gateway>/<api path>" -> "<api path>"
        val apiPath = request.path.trimStart('/').split('/', limit = 3).getOrElse(2) { "" }
        LoggingRoutes.list<Map<String, Any?>>(REQUESTS).add(
            mapOf("method" to request.method, "path" to apiPath, "query" to request.query, "body" to request.text)
        )
        (StandInServer.store[ANSWER_KEY + "${request.method} $apiPath"] as? StandInServer.Response)?.let { return it }
        return defaultAnswer(request.method, apiPath)
    }

    private fun defaultAnswer(method: String, apiPath: String): StandInServer.Response = when {
        // Live-solution token create and renew (ShoppingLiveViewerSolutionSandBoxApi).
        method == "GET" && (apiPath == "token/live-solution/externals/create-token" ||
            apiPath == "token/live-solution/externals/renew-access-token") ->
            StandInServer.Response(200, """{"accessToken":"$ACCESS_TOKEN","refreshToken":"$REFRESH_TOKEN"}""")
        // User agreement: nothing accepted yet; an update is taken as is.
        method == "GET" && apiPath == "v2/user/agreement/is-accepted" -> StandInServer.Response(200, "[]")
        method == "POST" && apiPath == "v2/user/agreement" -> StandInServer.Response(200, "")
        else -> StandInServer.Response(200, "{}")
    }
}
