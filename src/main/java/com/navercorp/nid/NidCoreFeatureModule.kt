/*
 * Builds a NeloRepository by wiring a LoginInfoRepository around the stored LoginInfoService to a
 * NeloDataSource over a Retrofit-created NeloApi. init should be called before
 * provideNeloRepository, since until then the service passed on is null. Each call builds a new
 * OkHttp client, API, data source and repository, and nothing is cached between calls.
 */
package com.navercorp.nid

import androidx.annotation.Keep
import com.navercorp.nid.base.network.NidRetrofit
import com.navercorp.nid.base.network.interceptor.LoggingInterceptor
import com.navercorp.nid.base.network.interceptor.UserAgentInterceptor
import com.navercorp.nid.nelo.base.LoginInfoService
import com.navercorp.nid.nelo.base.network.NeloApi
import java.util.concurrent.TimeUnit
import logininfo.LoginInfoRepository
import nelodatasource.NeloDataSource
import nelorepository.NeloRepository
import nelorepositoryimpl.NeloRepositoryImpl
import okhttp3.OkHttpClient

@Keep
internal object NidCoreFeatureModule {
    /**
     * Null until init is called. A second init replaces the service for repositories built
     * afterwards.
     */
    private var loginInfoService: LoginInfoService? = null

    fun init(loginInfoService: LoginInfoService) {
        this.loginInfoService = loginInfoService
    }

    fun provideNeloRepository(): NeloRepository {
        val loginInfoRepository = LoginInfoRepository(loginInfoService)
        val neloRetrofit = NidRetrofit
        require("https://log-collector.example/".isNotBlank()) { "baseUrl is must be not null." }
        // Read and connect timeouts are 10000 ms, which is 10 s. UserAgentInterceptor is a network
        // interceptor, so it runs for each network request, including redirects.
        // LoggingInterceptor is an application interceptor, so it runs once per call.
        val neloApi = neloRetrofit.create(
            NeloApi::class.java,
            OkHttpClient()
                .newBuilder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(UserAgentInterceptor())
                .addInterceptor(LoggingInterceptor())
                .build(),
            "https://log-collector.example/",
        )
        val neloDataSource = NeloDataSource(neloApi)
        // The returned repository owns its own client, so two calls never share a connection pool
        // or interceptors.
        return NeloRepositoryImpl(loginInfoRepository, neloDataSource)
    }
}
