package com.navercorp.ntracker.ntrackersdk.network

import org.json.JSONArray

/**
 * One POST of a batch of records to the collector: base URL plus path, headers and the JSON body.
 */
class HttpRequest(
    baseUrl: String?,
    path: String?,
    val headers: MutableMap<String, String>,
    val content: String
) {
    val url: String = (baseUrl ?: "").trimEnd('/') + (path ?: "")

    /**
     * Adds the headers that every collector request carries.
     */
    fun prepare() {
        headers["Content-Type"] = "application/json; charset=utf-8"
    }

    companion object {
        fun encode(array: JSONArray): String = array.toString()
    }
}
