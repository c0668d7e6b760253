package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.solution.ShoppingLiveViewerSolutionRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerExternalTokenInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerExternalTokenResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.subscriber.ShoppingLiveViewerSingleObserver
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl

/**
 * The live-solution viewer's user token: created for the external service (and its user, by esuk)
 * before the viewer calls the APIs, sent as the external access token header, and renewed with the
 * refresh token when the server answers that the access token expired. A new token is created when
 * the refresh token expired, the auth info is unknown or the user changed.
 */
object ShoppingLiveViewerExternalTokenManager {
    private val TAG = ShoppingLiveViewerExternalTokenManager::class.java.simpleName

    // The dev phases give tokens short lives, to test their renewal.
    private const val ACCESS_TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L
    private const val DEV_ACCESS_TOKEN_LIFETIME_MILLIS = 5 * 60 * 1000L
    private const val REFRESH_TOKEN_LIFETIME_MILLIS = 14 * 24 * 60 * 60 * 1000L
    private const val DEV_REFRESH_TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L

    private val repository by lazy { ShoppingLiveViewerSolutionRepository() }

    /**
     * The last token the server gave.
     */
    var externalToken: ShoppingLiveViewerExternalTokenResult? = null
        private set

    var externalTokenInfo: ShoppingLiveViewerExternalTokenInfo? = null
        private set

    val accessToken: String?
        get() = externalTokenInfo?.accessToken

    private val currentEsuk: String
        get() = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.externalUserEsuk.orEmpty()

    private val isDevTokenTime: Boolean
        get() = ShoppingLiveViewerUrl.instance.getCurrentPhase().isUseDevSessionTokenTime

    fun isAccessTokenExpired(): Boolean {
        val expireTime = externalTokenInfo?.accessTokenExpireTimeMillis ?: return true
        return accessToken.isNullOrBlank() || System.currentTimeMillis() >= expireTime
    }

    private fun isRefreshTokenExpired(): Boolean {
        val expireTime = externalTokenInfo?.refreshTokenExpireTimeMillis ?: return true
        return externalTokenInfo?.refreshToken.isNullOrBlank() || System.currentTimeMillis() >= expireTime
    }

    /**
     * Makes sure a token of the current user is held before onFinished runs: creates one when
     * none is held, the user changed or the refresh token expired, renews an expired access token,
     * and otherwise goes on at once. onFinished runs whether or not the request succeeded.
     */
    fun checkExternalCreateTokenStatusIfSolution(onFinished: () -> Unit) {
        val tokenInfo = externalTokenInfo
        when {
            tokenInfo == null || tokenInfo.esuk.orEmpty() != currentEsuk || isRefreshTokenExpired() ->
                requestCreateToken(onFinished)
            isAccessTokenExpired() -> requestRenewAccessToken(onFinished)
            else -> onFinished()
        }
    }

    /**
     * Answers an API error: renews the access token when it expired, creates a new token when the
     * refresh token expired or the auth info is unknown, and then runs onSuccess (only after a
     * successful request). Other errors are left to the caller.
     */
    fun requestExternalTokenIfExternalTokenError(error: RetrofitError, onSuccess: () -> Unit) {
        when {
            error.isExternalAccessTokenExpired() -> requestRenewAccessToken(onSuccess, onlyOnSuccess = true)
            error.isExternalRefreshTokenExpired() || error.isExternalUnknownAuthInfo() ->
                requestCreateToken(onSuccess, onlyOnSuccess = true)
            else -> ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > not a token error > errorCode:${error.errorCode}")
        }
    }

    private fun requestCreateToken(onFinished: () -> Unit, onlyOnSuccess: Boolean = false) {
        val esuk = currentEsuk
        repository.requestCreateToken(
            externalServiceId = ShoppingLiveViewerSdkConfigsManager.externalServiceId,
            userId = esuk.ifBlank { null },
            subscriber = object : ShoppingLiveViewerSingleObserver<ShoppingLiveViewerExternalTokenResult>() {
                override fun onResponse(response: ShoppingLiveViewerExternalTokenResult) {
                    updateToken(esuk, response, renewRefreshToken = true)
                    onFinished()
                }

                override fun onError(error: RetrofitError) {
                    ShoppingLiveViewerLogger.reportError(TAG, "$TAG > requestCreateToken > errorCode:${error.errorCode}", error.throwable)
                    if (!onlyOnSuccess) onFinished()
                }
            }
        )
    }

    private fun requestRenewAccessToken(onFinished: () -> Unit, onlyOnSuccess: Boolean = false) {
        val refreshToken = externalTokenInfo?.refreshToken
        if (refreshToken.isNullOrBlank()) {
            requestCreateToken(onFinished, onlyOnSuccess)
            return
        }
        val esuk = externalTokenInfo?.esuk.orEmpty()
        repository.requestRenewAccessToken(
            refreshToken = refreshToken,
            subscriber = object : ShoppingLiveViewerSingleObserver<ShoppingLiveViewerExternalTokenResult>() {
                override fun onResponse(response: ShoppingLiveViewerExternalTokenResult) {
                    updateToken(esuk, response, renewRefreshToken = false)
                    onFinished()
                }

                override fun onError(error: RetrofitError) {
                    ShoppingLiveViewerLogger.reportError(TAG, "$TAG > requestRenewAccessToken > errorCode:${error.errorCode}", error.throwable)
                    if (error.isExternalRefreshTokenExpired()) {
                        requestCreateToken(onFinished, onlyOnSuccess)
                    } else if (!onlyOnSuccess) {
                        onFinished()
                    }
                }
            }
        )
    }

    private fun updateToken(esuk: String, result: ShoppingLiveViewerExternalTokenResult, renewRefreshToken: Boolean) {
        val now = System.currentTimeMillis()
        val previous = externalTokenInfo
        externalToken = result
        externalTokenInfo = ShoppingLiveViewerExternalTokenInfo(
            esuk = esuk,
            accessToken = result.accessToken,
            accessTokenExpireTimeMillis = now + if (isDevTokenTime) DEV_ACCESS_TOKEN_LIFETIME_MILLIS else ACCESS_TOKEN_LIFETIME_MILLIS,
            refreshToken = result.refreshToken ?: previous?.refreshToken,
            refreshTokenExpireTimeMillis = if (renewRefreshToken || previous == null) {
                now + if (isDevTokenTime) DEV_REFRESH_TOKEN_LIFETIME_MILLIS else REFRESH_TOKEN_LIFETIME_MILLIS
            } else {
                previous.refreshTokenExpireTimeMillis
            },
        )
    }
}
