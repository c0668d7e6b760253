/*
 * Routes of the broadcaster part (selective.live) on the stand-in server. The effect file host: PUT /effects/<name>
 * keeps the archive sent; GET /effects/<name> answers it as application/zip (or 404 while nothing was put there).
 */
package stubs.server

object LiveRoutes {
    fun install() {
        StandInServer.route("PUT", "/effects/") { request ->
            StandInServer.store["effect:" + request.path] = request.body
            StandInServer.Response(201)
        }
        StandInServer.route("GET", "/effects/") { request ->
            val body = StandInServer.store["effect:" + request.path] as ByteArray?
            if (body == null) StandInServer.Response(404, """{"message":"no effect at ${request.path}"}""")
            else StandInServer.Response(200, body, "application/zip")
        }
    }
}
