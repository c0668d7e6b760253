package network

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.common.retrofit.util.OkHttpClientFactory
import com.navercorp.android.selective.retrofit.api.splog.SPLogApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The page-view log client (SPLogHelper): SPLogApi on the SP log host of the current build.
 */
object ApiClient : BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        return createRetrofit(Url.SP_LOG, OkHttpClientFactory.getOKHttpClient(false), GsonConverterFactory.create())
    }

    val service: SPLogApi
        get() = getRetrofit().create(SPLogApi::class.java)
}
