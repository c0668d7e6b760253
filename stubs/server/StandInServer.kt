/*
 * Stand-in for the program's HTTP servers, which can't be had here (its APIs, the log collectors, play info and
 * media, uploads, sign-in): one server on the loopback address. It keeps every request it receives, and each part
 * adds the routes its jobs send, in a file of its own beside this one; a route answers from what is sent and may keep
 * state in `store`, so that what one call writes the next reads.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object StandInServer {
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray,
        /** Every value of each query parameter, in order (`query` keeps the last one). */
        val queryAll: Map<String, List<String>> = query.mapValues { listOf(it.value) },
    ) {
        val text: String get() = String(body)
        fun header(name: String): String? = headers[name.lowercase()]
    }

    class Response(
        val status: Int = 200,
        val body: ByteArray = ByteArray(0),
        val contentType: String = "application/json; charset=utf-8",
        val headers: Map<String, String> = emptyMap(),
    ) {
        constructor(status: Int, text: String, contentType: String = "application/json; charset=utf-8") :
            this(status, text.toByteArray(), contentType)
    }

    private class Route(val method: String, val prefix: String, val routingKey: Regex?, val handler: (Request) -> Response)

    private val routes = CopyOnWriteArrayList<Route>()
    private var server: HttpServer? = null

    /** Every request received since the last start, in order. */
    val received: MutableList<Request> = CopyOnWriteArrayList()

    /** State that the routes keep between requests. */
    val store: MutableMap<String, Any> = ConcurrentHashMap()

    /**
     * Adds a route; the longest matching path prefix wins. `method` "*" takes every method. A route with a
     * [routingKey] serves only the requests whose apigw-routing-key header it matches, and wins over those without
     * one: the API gateway hands each request to the backend its key names, as the one real server does.
     */
    fun route(method: String, prefix: String, routingKey: Regex? = null, handler: (Request) -> Response) {
        routes.removeAll { it.method == method && it.prefix == prefix && it.routingKey?.pattern == routingKey?.pattern }
        routes.add(Route(method, prefix, routingKey, handler))
    }

    /** Starts the server on the loopback address (once) and returns its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/") { exchange -> serve(exchange) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${running.address.port}"
    }

    /** Forgets the routes, the requests and the state. */
    fun reset() {
        routes.clear()
        received.clear()
        store.clear()
    }

    fun stop() {
        server?.stop(0)
        server = null
        reset()
    }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val parameters = (uri.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.map {
            val (key, value) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        val query = parameters.toMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val queryAll = parameters.groupBy({ it.first }, { it.second })
        val request = Request(exchange.requestMethod, uri.path, query, headers, exchange.requestBody.readBytes(), queryAll)
        received.add(request)
        val key = request.header("apigw-routing-key").orEmpty()
        val route = routes.filter { (it.method == "*" || it.method == request.method) && request.path.startsWith(it.prefix) }
            .filter { it.routingKey?.containsMatchIn(key) ?: true }
            .maxWithOrNull(compareBy({ it.routingKey != null }, { it.prefix.length }))
        val response = try {
            route?.handler?.invoke(request) ?: Response(404, """{"message":"no route for ${request.path}"}""")
        } catch (e: Exception) {
            Response(500, """{"message":"${e.javaClass.simpleName}"}""")
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val length = if (request.method == "HEAD" || response.body.isEmpty()) -1L else response.body.size.toLong()
        exchange.sendResponseHeaders(response.status, length)
        if (length > 0) exchange.responseBody.use { it.write(response.body) } else exchange.close()
    }
}
