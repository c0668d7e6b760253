/*
 * Routes of the leaf folders on the stand-in server: the image host that app.net.okhttp.OkHttpStreamFetcher loads
 * from. PUT /images/<name> keeps the body sent; GET /images/<name> answers it, or 404 while nothing was put there.
 */
package stubs.server

object LeavesRoutes {
    fun install() {
        StandInServer.route("PUT", "/images/") { request ->
            StandInServer.store["image:" + request.path] = request.body
            StandInServer.Response(201)
        }
        StandInServer.route("GET", "/images/") { request ->
            val body = StandInServer.store["image:" + request.path] as ByteArray?
            if (body == null) StandInServer.Response(404, """{"message":"no image at ${request.path}"}""")
            else StandInServer.Response(200, body, "image/png")
        }
    }
}
