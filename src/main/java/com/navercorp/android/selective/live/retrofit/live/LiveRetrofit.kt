/*
 * Builds the main live API Retrofit and exposes one proxy per API group from it. createRetrofit
 * pairs Url.LIVE_API with Gson and an OkHttp client with all three timeouts at 20 and retry on.
 * Every getter calls getRetrofit().create, so each read builds a new proxy over whatever instance
 * the base class holds.
 */
package com.navercorp.android.selective.live.retrofit.live

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.common.tools.extension.toMilliSecond
import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.live.retrofit.live.api.LiveApi
import com.navercorp.android.selective.live.retrofit.live.api.LiveImageUploadApi
import com.navercorp.android.selective.live.retrofit.live.api.OwnerApi
import com.navercorp.android.selective.live.retrofit.live.api.PushApi
import com.navercorp.android.selective.live.retrofit.live.api.ShortClipApi
import com.navercorp.android.selective.live.retrofit.live.api.VideoUploadApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.math.pow

/**
 * Live retrofit
 *
 */
internal object LiveRetrofit : BaseRetrofit() {
  override fun createRetrofit(): Retrofit {
    val url = Url.LIVE_API
    val okHttpClient = OkHttpClientFactory.getOKHttpClient(
        logLevel = true,
        connectTimeOut = 20,
        readTimeOut = 20,
        writeTimeOut = 20,
        useRetry = true
    )
    val converter = GsonConverterFactory.create()
    return createRetrofit(url, okHttpClient, converter)
  }

  /**
   * A function rather than a property, but it too creates a new proxy on every call.
   */
  fun getLiveApi(): LiveApi = getRetrofit().create(LiveApi::class.java)

  val ownerApi: OwnerApi
    get() = getRetrofit().create(OwnerApi::class.java)

  val liveImageUploadApi: LiveImageUploadApi
    get() = getRetrofit().create(LiveImageUploadApi::class.java)

  val shortClipApi: ShortClipApi
    get() = getRetrofit().create(ShortClipApi::class.java)

  val videoUploadApi: VideoUploadApi
    get() = getRetrofit().create(VideoUploadApi::class.java)

  /**
   * Computes 2 to the power count, truncates it to Int, passes it through toMilliSecond and caps
   * it at 30000. With count 3, pow gives 8.0 and toInt gives 8 before conversion. Count 0 gives 1,
   * and a negative count gives a fraction that truncates to 0. Very large counts make pow return
   * infinity, which toInt saturates to Int.MAX_VALUE.
   */
  fun getWindowTimeSlot(count: Int): Long {
    val calculatedSecond =
        BASE_RETRY_SECOND.pow(count).toInt().toMilliSecond()
    return minOf(MAX_WINDOW_TIME_SLOT, calculatedSecond)
  }

  override fun resetRetrofit() {
    super.resetRetrofit()
    // Calls the no-argument override, so Url.LIVE_API and the client settings are read again after
    // the base reset.
    createRetrofit()
  }

  val pushApi: PushApi
    get() = getRetrofit().create(PushApi::class.java)

  private const val MAX_WINDOW_TIME_SLOT = 30000L
  private const val BASE_RETRY_SECOND = 2.0
}
