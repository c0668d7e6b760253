package com.navercorp.android.selective.livecommerceviewer.data.common.api.solution

import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerExternalTokenResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both token calls are GET requests with query parameters. Null optional create-token fields are
 * dropped from the URL. The agreement update has no body. Each element of types is sent as its own
 * repeated "types" query parameter.
 */
interface ShoppingLiveViewerSolutionSandBoxApi {

    /**
     * [ShoppingLiveViewerExternalTokenResult] 액세스  토큰 재발급 요청
     * @param refreshToken 액세스 토큰 재발급을 위한 토큰
     */
    @GET("token/live-solution/externals/renew-access-token")
    fun requestExternalRenewAccessToken(
        @Query("refreshToken") refreshToken: String,

        ): Single<ShoppingLiveViewerExternalTokenResult>

    /**
     * [ShoppingLiveViewerExternalTokenResult] 엑세스 & 리플레쉬 토큰 생성
     *
     * @param externalServiceId 외부 서비스 아이디
     * @param userId 사용자 고유 아이디
     * @param nickname 사용자 닉네임
     * @param gender 성별
     * @param age 나이
     */
    @GET("token/live-solution/externals/create-token")
    fun requestExternalCreateToken(
        @Query("externalServiceId") externalServiceId: String,
        @Query("userId") userId: String? = null,
        @Query("nickname") nickname: String? = null,
        @Query("gender") gender: String? = null,
        @Query("age") age: String? = null,
        ): Single<ShoppingLiveViewerExternalTokenResult>

    /**
     * 약관 동의 업데이트
     * @param types 약관 동의 타입
     */
    @POST("v2/user/agreement")
     suspend fun requestNoneNaverAuthTypeAgreementUpdate(
        @Query("types") types: Array<String>
    )
}
