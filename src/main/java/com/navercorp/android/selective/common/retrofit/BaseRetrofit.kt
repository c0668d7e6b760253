/*
 * Lazily builds and caches one Retrofit per subclass: getRetrofit calls the subclass's
 * createRetrofit on first use and returns that same instance until resetRetrofit clears it. The
 * companion helper assembles a Retrofit from a base URL, client and converter, adding an RxJava2
 * call adapter.
 */
package com.navercorp.android.selective.common.retrofit

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

abstract class BaseRetrofit {

    private var retrofitInstance: Retrofit? = null

    fun getRetrofit(): Retrofit {
        if (retrofitInstance == null) {
            retrofitInstance = createRetrofit()
        }
        return retrofitInstance!!
    }

    /**
     * After clearing, the next getRetrofit call builds a fresh instance.
     */
    open fun resetRetrofit() {
        retrofitInstance = null
    }

    abstract fun createRetrofit(): Retrofit

    companion object {

        fun createRetrofit(
            baseUrl: String,
            client: OkHttpClient,
            factory: Converter.Factory
        ): Retrofit {
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

            return retrofit
        }
    }
}
