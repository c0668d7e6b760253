package app.reset

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.retrofit.api.selective.MemberApi
import com.navercorp.android.selective.retrofit.api.selective.OwnerApi
import com.navercorp.android.selective.retrofit.api.selective.PrompterApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's own API clients (member, prompter and owner APIs) on the live API server. RetrofitResetter
 * resets it with the other holders when the phase or the login changes.
 */
internal object ApiClients : BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        val okHttpClient = OkHttpClientFactory.getOKHttpClient(true, isBroadcast = true)
        return createRetrofit(Url.LIVE_API, okHttpClient, GsonConverterFactory.create())
    }

    @JvmStatic
    fun getMyFanApi(): MemberApi = getRetrofit().create(MemberApi::class.java)

    @JvmStatic
    fun get(): MemberApi = getMyFanApi()

    @JvmStatic
    fun api(): MemberApi = getMyFanApi()

    @JvmStatic
    fun profileApi(): MemberApi = getMyFanApi()

    @JvmStatic
    fun prompterApi(): PrompterApi = getRetrofit().create(PrompterApi::class.java)

    @JvmStatic
    fun pushConfigApi(): OwnerApi = CastManager.pushConfigApi()
}
