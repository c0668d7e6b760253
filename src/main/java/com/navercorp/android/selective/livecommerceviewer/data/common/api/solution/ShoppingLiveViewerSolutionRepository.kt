package com.navercorp.android.selective.livecommerceviewer.data.common.api.solution

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerExternalTokenResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.subscribeWithObserver
import com.navercorp.android.selective.livecommerceviewer.tools.subscriber.ShoppingLiveViewerSingleObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable

/**
 * Nothing in this class adds to disposables. Token requests are subscribed straight to the given
 * observer, so clearDisposables and disposeAll do not cancel them. The caller owns their lifetime.
 */
class ShoppingLiveViewerSolutionRepository {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * [ShoppingLiveViewerExternalTokenResult] 액세스  토큰 재발급 요청
     * @param refreshToken 액세스 토큰 재발급을 위한 토큰
     */
    fun requestRenewAccessToken(
        refreshToken: String,
        subscriber: ShoppingLiveViewerSingleObserver<ShoppingLiveViewerExternalTokenResult>
    ): SingleObserver<ShoppingLiveViewerExternalTokenResult> =
        ShoppingLiveViewerSandBoxRetrofit.solutionSandBoxApi.requestExternalRenewAccessToken(refreshToken)
            .subscribeWithObserver(subscriber) // unCollectDisposables

    /**
     * [ShoppingLiveViewerExternalTokenResult] 엑세스 & 리플레쉬 토큰 생성
     *
     * @param externalServiceId 외부 서비스 아이디
     * @param userId 사용자 고유 아이디
     * @param nickname 사용자 닉네임
     * @param gender 성별
     * @param age 나이
     */
    fun requestCreateToken(
        externalServiceId: String,
        userId: String? = null,
        nickname: String? = null,
        gender: String? = null,
        age: String? = null,
        subscriber: ShoppingLiveViewerSingleObserver<ShoppingLiveViewerExternalTokenResult>
    ): SingleObserver<ShoppingLiveViewerExternalTokenResult> =
        ShoppingLiveViewerSandBoxRetrofit.solutionSandBoxApi
            .requestExternalCreateToken(externalServiceId, userId, nickname, gender, age)
            .subscribeWithObserver(subscriber) // unCollectDisposables

    /**
     * 보관 중인 Disposable 정리
     */
    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * After dispose, the CompositeDisposable cannot be reused. Anything added later is disposed at
     * once, so call this only when the repository is finished.
     */
    fun disposeAll() {
        disposables.dispose()
    }

}
