/*
 * Builds a Retrofit service for the given base URL on the caller's OkHttp client, with Gson
 * converting bodies. Retrofit rejects a base URL whose path does not end in '/'.
 */
package com.navercorp.nid.base.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NidRetrofit {
    fun <T> create(service: Class<T>, client: OkHttpClient, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
