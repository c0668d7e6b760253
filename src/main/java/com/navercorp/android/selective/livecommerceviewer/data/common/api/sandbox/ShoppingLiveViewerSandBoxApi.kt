/*
 * Declares Retrofit endpoints that return RxJava Single values for user info, initial
 * configuration, per-content custom configuration and external link tracking. Because a Single is
 * cold, each request goes out when it is subscribed to, not when the method is called.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveContentCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Marked deprecated so callers get a compiler warning; the message names a repository that still
 * uses it. The four tracking parameters are nullable, and Retrofit omits any that are null.
 */
@Deprecated("제거 예정, ShoppingLiveViewerBeforeStartingRepository에서 사용중")
interface ShoppingLiveViewerSandBoxApi {

    /**
     * 사용자 정보
     */
    @GET("v1/users")
    fun requestUsers(): Single<ShoppingLiveViewerUserResult>

    /**
     * 초기 설정 정보를 요청합니다.
     */
    @GET("v5/configurations/init-config")
    fun requestInitConfigurations(): Single<ShoppingLiveInitConfigurationResult>

    /**
     * 콘텐츠 커스텀 설정 정보를 요청합니다.
     */
    @GET("v1/custom-config")
    fun requestContentCustomConfig(@Query("contentType") contentType: String,
                                   @Query("contentId") contentId: Long
    ): Single<ShoppingLiveContentCustomConfigResult>

    /**
     * 외부 링크 트래킹 정보를 요청합니다.
     */
    @GET("v1/configurations/external-link-track")
    fun requestExternalLinkTrack(
        @Query("fm") fm: String?,
        @Query("sn") sn: String?,
        @Query("ea") ea: String?,
        @Query("slCtx") slCtx: String?,
    ): Single<ShoppingLiveViewerExternalLinkTrackResult>

}
