package com.navercorp.ntracker.ntrackersdk.network

/**
 * Sends a prepared request to the collector; null when nothing came back.
 */
interface Transport {
    fun execute(request: HttpRequest): NetworkResponse?
}
