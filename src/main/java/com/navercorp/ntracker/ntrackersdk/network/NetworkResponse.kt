package com.navercorp.ntracker.ntrackersdk.network

/**
 * The collector's answer: a 2xx status is a success; otherwise the error message tells why.
 */
class NetworkResponse(val statusCode: Int, val body: String?, private val errorMessage: String? = null) {
    val isSuccess: Boolean
        get() = statusCode in 200..299

    fun getErrorMessage(): String = errorMessage ?: "HTTP $statusCode ${body ?: ""}".trim()
}
