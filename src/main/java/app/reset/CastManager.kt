package app.reset

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.retrofit.api.selective.OwnerApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holder of the push (cast) settings client: the owner's push configs on the live API server.
 */
internal object CastManager : BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        val okHttpClient = OkHttpClientFactory.getOKHttpClient(true, isBroadcast = true)
        return createRetrofit(Url.LIVE_API, okHttpClient, GsonConverterFactory.create())
    }

    fun pushConfigApi(): OwnerApi = getRetrofit().create(OwnerApi::class.java)
}
