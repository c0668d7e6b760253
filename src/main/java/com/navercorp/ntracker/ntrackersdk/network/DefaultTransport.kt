package com.navercorp.ntracker.ntrackersdk.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends requests with HttpURLConnection; a failed connection comes back as a response with status -1.
 */
class DefaultTransport @JvmOverloads constructor(
    private val connectTimeoutMillis: Int = 10_000,
    private val readTimeoutMillis: Int = 10_000
) : Transport {
    override fun execute(request: HttpRequest): NetworkResponse? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(request.url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = connectTimeoutMillis
            connection.readTimeout = readTimeoutMillis
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.outputStream.use { it.write(request.content.toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() }
            NetworkResponse(status, body)
        } catch (e: IOException) {
            NetworkResponse(-1, null, e.message ?: e.javaClass.simpleName)
        } finally {
            connection?.disconnect()
        }
    }
}
