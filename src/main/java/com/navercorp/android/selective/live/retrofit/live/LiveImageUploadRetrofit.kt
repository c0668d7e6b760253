/*
 * Builds the Retrofit for the image upload domain and hands out the upload API from it.
 * createRetrofit combines the domain from LiveConfigManager, an OkHttp client with a shorter
 * connect timeout than LiveRetrofit and no useRetry argument, and a SimpleXml converter, so
 * replies are parsed as XML.
 */
package com.navercorp.android.selective.live.retrofit.live

import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.live.retrofit.live.api.LiveImageUploadApi
import com.navercorp.android.selective.live.tools.LiveConfigManager
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Live image upload retrofit
 *
 */
internal object LiveImageUploadRetrofit : BaseRetrofit() {
  override fun createRetrofit(): Retrofit {
    // Read each time createRetrofit runs; this object stores no copy of it.
    val url = LiveConfigManager.liveImageUploaderDomain
    val okHttpClient = OkHttpClientFactory.getOKHttpClient(
        logLevel = true,
        connectTimeOut = 10,
        readTimeOut = 20,
        writeTimeOut = 20
    )
    val converter = SimpleXmlConverterFactory.create()
    return createRetrofit(url, okHttpClient, converter)
  }

  /**
   * A custom getter, so every read asks getRetrofit for the instance and builds a new proxy with
   * Retrofit.create.
   */
  val photoUploadApi: LiveImageUploadApi
    get() = getRetrofit().create(LiveImageUploadApi::class.java)
}
