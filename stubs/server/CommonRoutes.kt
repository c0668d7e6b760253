/*
 * Routes of the stand-in server for the common layer's HTTP client (common.retrofit): files that DownloadApi
 * fetches by full URL, and an echo of what a request carried (headers, query), so that the client's headers and
 * signed URLs can be read back. Files are kept in StandInServer.store under "common.file:<path>".
 */
package stubs.server

object CommonRoutes {
    private const val FILE_KEY = "common.file:"

    fun install() {
        // PUT stores the body under the path; GET answers it, or 404 when nothing was stored there.
        StandInServer.route("PUT", "/common/files/") { request ->
            StandInServer.store[FILE_KEY + request.path] = request.body
            StandInServer.Response(201, """{"path":"${request.path}","size":${request.body.size}}""")
        }
        StandInServer.route("GET", "/common/files/") { request ->
            val body = StandInServer.store[FILE_KEY + request.path] as? ByteArray
            if (body == null) {
                StandInServer.Response(404, """{"message":"no file at ${request.path}"}""")
            } else {
                StandInServer.Response(200, body, "application/octet-stream")
            }
        }
        // Answers with the request's own method, path, query and headers, as JSON.
        StandInServer.route("*", "/common/echo") { request ->
            val headers = request.headers.entries.joinToString(",") { (k, v) -> "\"${escape(k)}\":\"${escape(v)}\"" }
            val query = request.query.entries.joinToString(",") { (k, v) -> "\"${escape(k)}\":\"${escape(v)}\"" }
            StandInServer.Response(
                200,
                """{"method":"${request.method}","path":"${escape(request.path)}","query":{$query},"headers":{$headers}}"""
            )
        }
    }

    private fun escape(text: String) = text.replace("\\", "\\\\").replace("\"", "\\\"")
}
