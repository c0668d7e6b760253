package com.navercorp.vtech.livesdk.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every analytics request carries: the server answers JSON to a JSON body.
 */
class DefaultInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Accept", "application/json")
                .build()
        )

    companion object {
        @JvmField
        val instance = DefaultInterceptor()
    }
}
