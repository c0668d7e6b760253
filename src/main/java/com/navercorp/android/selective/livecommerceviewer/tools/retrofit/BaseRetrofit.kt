/*
 * Gives each API client subclass one cached Retrofit, built on first use by its createRetrofit()
 * and kept until clearRetrofit() drops it; buildRetrofit() is the shared helper that applies the
 * server override to the base URL and adds RxJava2 call adapters.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

abstract class BaseRetrofit {
    companion object {
        fun buildRetrofit(baseUrl: String, client: OkHttpClient, factory: Converter.Factory): Retrofit {
            return Retrofit.Builder()
                .baseUrl(ShoppingLiveViewerUrl.applyServerOverride(baseUrl))
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }

    private var retrofit: Retrofit? = null

    abstract fun createRetrofit(): Retrofit

    // Lazily creates the Retrofit instance and caches it until cleared.
    fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            retrofit = createRetrofit()
        }
        return retrofit!!
    }

    /**
     * After this, the next getRetrofit() call builds a fresh instance, so a changed URL or client
     * takes effect.
     */
    open fun clearRetrofit() {
        retrofit = null
    }
}
