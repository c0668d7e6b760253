/*
 * A singleton holds the live broadcast configuration, the live token and the photo-infrastructure
 * domains in memory, and exposes getters that fall back to defaults when nothing is loaded.
 * requestLiveConfiguration either returns the cached config or runs a chain: it fetches the photo
 * infra domain, then calls the configuration API, which yields the token in a response header,
 * then calls channel info, which yields a new LiveConfig that is stored with a timestamp.
 * requestCheckAuthority runs that chain first, then calls the authority API, copies its flags into
 * the stored config and maps results and errors to AuthorityInfo. Every write to liveToken
 * persists it to SecurityPreferences and rebuilds the cookie given to CommonManager.
 */
package com.navercorp.android.selective.live.tools

import android.app.Activity
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.model.LiveCookie
import com.navercorp.android.selective.common.model.PhinfInfo
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.preference.SecurityPreferences
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.bridge.BroadcasterResult
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo
import com.navercorp.android.selective.live.model.live.authority.LiveAuthorityResult
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.retrofit.live.api.LiveApi
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

/**
 * Photo Infra, 라이브 컨피그, 토큰 등을 관리하는 클래스
 */
object LiveConfigManager {
    /**
     * Log tag passed to every LiveLogger call in this object.
     */
    private const val TAG = "LiveConfigManager"

    var disposable: Disposable? = null

    /**
     * 라이브 컨피그 저장
     */
    var liveConfig: LiveConfig? = null

    /** 라이브 컨피그 저장 시작 시간 **/
    var liveConfigCacheTime: Long = 0L

    /**
     * Every assignment, including the empty string on logout, overwrites the stored preference,
     * replaces liveCookie with a cookie that pairs the token with the device id, and pushes that
     * cookie to CommonManager.
     */
    var liveToken = ""
        set(value) {
            field = value
            saveLiveTokenPreference(value)
            val cookie = LiveCookie(value, LiveSdkManager.configs.uniqueDeviceId)
            liveCookie = cookie
            CommonManager.setLiveCookie(cookie)
        }

    /** 로그에 남길 때 값을 가린 라이브 토큰 */
    private val maskedLiveToken: String
        get() = if (liveToken.isEmpty()) "" else "****"

    /** PhotoInfra 정보 **/
    var phinfInfo: PhinfInfo? = null
    /**
     * Changed only through the liveToken setter, so it always matches the last token assigned.
     */
    var liveCookie: LiveCookie? = null
        private set

    /** 라이브 PhotoInfra 정보 */
    var livePhinfInfo: PhinfInfo? = null

    /** 방송국 ID */
    val broadcasterId: String
        get() = liveConfig?.broadcasterId ?: "-1"

    /** 방송국 본인 링크 */
    val broadcasterMyUrl: String
        get() = liveConfig?.myUrl ?: ""

    /** 방송국 닉네임 */
    val broadcasterNickname: String
        get() = liveConfig?.nickname ?: ""

    /** 방송국 ownerID */
    val broadcasterOwnerId: Long
        get() = liveConfig?.broadcastOwnerId ?: 0L

    /** 방송국 프로필 URL */
    val broadcasterProfileUrl: String
        get() = liveConfig?.profileImageUrl ?: ""

    /**
     * Empty when no config is loaded, like the other broadcaster getters.
     */
    val channelHomeUrl: String
        get() = liveConfig?.channelHomeUrl ?: ""

    /** 돌비비전 권한 여부 **/
    val dolbyVisionAuthority: Boolean
        get() = liveConfig?.dolbyVisionAuthority ?: false

    /**
     * 라이브 또는 숏클립 권한에 따른 접근 가능 여부 판별.
     */
    val hasAccessAuthority: Boolean
        get() = hasLiveAuthority || hasShortClipAuthority

    /**
     * 라이브 권한에 따른 접근 가능 여부 판별.
     */
    val hasLiveAuthority: Boolean
        get() = liveConfig?.let { it != null && !it.isEmpty() && it.hasBroadcastAuthority() } ?: false

    /**
     * 숏클립 권한에 따른 접근 가능 여부 판별.
     */
    val hasShortClipAuthority: Boolean
        get() = liveConfig?.hasShortClipAuthority() ?: false

    /** PhotoInfra deliveryDomain  */
    val imageDeliveryDomain: String
        get() = phinfInfo?.deliveryDomain ?: ""

    /**
     * Read from livePhinfInfo, which is separate from phinfInfo, the field that
     * requestPhotoInfraDomain fills. Empty when it is null.
     */
    val liveImageDeliveryDomain: String
        get() = livePhinfInfo?.deliveryDomain ?: ""

    /**
     * Same fallback as liveImageDeliveryDomain: empty string while livePhinfInfo is null.
     */
    val liveImageUploaderDomain: String
        get() = livePhinfInfo?.uploaderDomain ?: ""

    /** 라이브 방송국 ServiceId */
    val liveServiceId: String
        get() = liveConfig?.serviceId ?: ""

    /** SecurityPreferences에 저장된 라이브 토큰 정보 */
    val liveTokenPreference: String
        get() = SecurityPreferences.getString("broadcast_token")

    /** 라이브 채널 아이콘 URL */
    val liveWindowIconImageUrl: String
        get() = liveConfig?.windowIconImageUrl ?: ""

    /** 스마트스토어 정보 */
    val smartStoreInfo: ArrayList<SmartStoreResult>
        get() = liveConfig?.smartStoreInfo ?: arrayListOf()

    /**
     * The config is cleared before the token is restored. Assigning the token goes through its
     * setter, so the cookie is rebuilt from the stored value and that value is written back.
     */
    fun init() {
        initLiveConfig()
        initLiveToken()
    }

    /**
     * Leaves liveConfigCacheTime unchanged. This does no harm, because hasLiveConfigCache also
     * requires a non-null config.
     */
    fun initLiveConfig() {
        liveConfig = null
    }

    /**
     * Also true when only one part is present, for example after init restored a token but no
     * config has been fetched yet.
     */
    fun isConfigEmpty(): Boolean {
        return liveConfig == null || liveToken.isEmpty()
    }

    /** 라이브 서비스 ID가 SELECTIVE인지 여부 */
    fun isHostService(): Boolean {
        // Exact, case-sensitive match. With no config, liveServiceId is "" and the result is
        // false.
        return liveServiceId == "SELECTIVE"
    }

    /**
     * 현재 라이브 설정의 서비스 ID가 유효한 상태인지 검사하는 함수
     * @param serviceId 검사해야 할 서비스 코드
     * liveConfig가 null이면 전달받은 serviceId가 유효한 것으로 간주
     * liveConfig의 serviceId와 일치하면 해당 서비스가 유효한 상태로 판단.
     */
    fun isLivePossibleUser(serviceId: String): Boolean = liveConfig == null || liveServiceId == serviceId

    /** 로그아웃 시 라이브 설정과 토큰 초기화 */
    fun onLogout() {
        // Clearing the token through its setter also writes "" to the preference and sets a cookie
        // with an empty token. phinfInfo is kept.
        liveConfig = null
        liveToken = ""
    }

    /**
     * configRequestType is passed to requestLiveConfiguration. The cache is used only when its
     * isMemoryCache() returns true.
     */
    fun requestCheckAuthority(contentType: LiveContentType, configRequestType: LiveConfigRequestType = LiveConfigRequestType.REFRESH): Single<AuthorityInfo> {
        val apiSingle: Single<AuthorityInfo> = requestLiveConfiguration(configRequestType)
            .flatMap { LiveRetrofit.getLiveApi().requestCheckAuthority().subscribeOn(Schedulers.io()) }
            .map { result: LiveAuthorityResult ->
                updateAuthority(result)
                // An empty error message for contentType means success. Otherwise the same message
                // is read again and wrapped in NoAuthority.
                return@map if (result.getAuthorityErrorMessage(contentType).isEmpty()) {
                    AuthorityInfo.Success
                } else {
                    AuthorityInfo.NoAuthority(result.getAuthorityErrorMessage(contentType))
                }
            }.onErrorReturn { throwable: Throwable ->
                val error: RetrofitError = RetrofitErrorUtils.handleError(throwable)
                // Failures anywhere in the chain, including the config fetch, become values, so
                // the Single does not emit an error here. An unauthorized error becomes Logout
                // with the admin-logout string.
                return@onErrorReturn if (error.isUnauthorizedError()) {
                    AuthorityInfo.Logout(ResourceUtils.getString(R.string.live_logout_by_admin))
                } else {
                    AuthorityInfo.Error(error.message)
                }
            }
        return apiSingle.request()
    }

    /**
     * Returns null when the response is usable. A null response, a non-2xx status or a null body
     * counts as failure. A null response yields a generic unknown_error Exception, and every other
     * failure, including a 2xx with no body, yields an HttpException wrapping the response.
     */
    private fun checkLiveConfigurationApiError(response: Response<BroadcasterResult>?): Exception? {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            val error: Exception =
                if (response == null) Exception(ResourceUtils.getString(R.string.unknown_error)) else HttpException(
                    response
                )
            val errorMessage = error.message
            LiveLogger.eWithNelo(
                TAG,
                "Live Configuration API 실패. error = $response errorMessage = $errorMessage",
                null
            )
            // Clearing the config makes the next hasLiveConfigCache call return false, so the next
            // request goes to the network.
            initLiveConfig()
            return error
        }
        return null
    }

    /**
     * 캐시가 있는지 리턴
     */
    private fun hasLiveConfigCache(forceType: LiveConfigRequestType = LiveConfigRequestType.MEMORY_CACHE): Boolean {
        // All three checks must pass: the type allows the memory cache, the age is within the host
        // app's expiry, and a config exists. Example: with an expiry of 60000 ms and a load at
        // t=1000, t=61000 still counts as cached (60000 <= 60000), but t=61001 does not.
        return forceType.isMemoryCache() &&
                System.currentTimeMillis() - liveConfigCacheTime <= LiveSdkManager.hostAppType.cacheExpireMsTime && liveConfig != null
    }

    private fun initLiveToken() {
        liveToken = liveTokenPreference
    }

    /**
     * PhotoInfra 정보 요청. 이미 정보가 있으면 다시 요청하지 않음
     */
    private fun requestPhotoInfraDomain(): Completable {
        // defer moves the phinfInfo check to subscribe time. When phinfInfo is already set, the
        // Completable completes without a network call.
        return Completable.defer {
            if (phinfInfo != null) {
                return@defer Completable.complete()
            }

            val requestSingle = LiveRetrofit.getLiveApi().requestPhotoInfraDomain()
                .doOnSuccess { result ->
                    phinfInfo = PhinfInfo(
                        "",
                        "",
                        result.deliveryDomain,
                        result.uploaderDomain
                    )
                }
                .doOnError {
                    // The error still propagates after this reset, so an andThen chained after
                    // this call never starts the configuration request.
                    phinfInfo = null
                }

            // The result value is dropped; only the phinfInfo side effect matters to callers.
            return@defer requestSingle.ignoreElement()
        }
    }

    private fun saveLiveTokenPreference(token: String) {
        SecurityPreferences.setString("broadcast_token", token)
    }

    private fun updateAuthority(result: LiveAuthorityResult) {
        liveConfig?.broadcastAuthority = result.broadcastAuthority
        liveConfig?.shortclipAuthority = result.shortclipAuthority
        liveConfig?.dolbyVisionAuthority = result.dolbyVisionAuthority
    }

    /**
     * liveConfigCacheTime advances only for a non-null config, so a null result never refreshes
     * the cache age.
     */
    private fun updateLiveConfig(liveConfigResponse: LiveConfig?) {
        liveConfig = liveConfigResponse
        if (liveConfigResponse != null) {
            liveConfigCacheTime = System.currentTimeMillis()
        }
    }

    /**
     * 라이브 구성 정보 요청.
     */
    fun requestLiveConfiguration(requestType: LiveConfigRequestType = LiveConfigRequestType.MEMORY_CACHE): Single<LiveConfig> {
        // The cache path returns the stored config without checking the token and without any
        // network call.
        if (hasLiveConfigCache(requestType)) {
            LiveLogger.iWithNelo(TAG, "Live Configuration cache 사용: " + "liveToken $maskedLiveToken " + "liveConfig $liveConfig ")
            return Single.just(liveConfig)
        }

        val liveApi: LiveApi = LiveRetrofit.getLiveApi()
        // Steps run in order: photo infra domain, then configuration, then channel info.
        // subscribeOn puts the chain on the io scheduler.
        return requestPhotoInfraDomain()
            .andThen(liveApi.requestLiveConfiguration())
            .subscribeOn(Schedulers.io())
            .flatMap { response: Response<BroadcasterResult> ->
                val error: Exception? = checkLiveConfigurationApiError(response)
                // Throwing inside flatMap turns into an onError signal, which reaches the
                // doOnError below.
                if (error != null) {
                    throw error
                }
                val headers = response.headers()
                // A missing header sets the token to "", which also clears the stored preference.
                val token = headers["X-LIVE-COMMERCE-AUTH"]
                liveToken = token ?: ""
                // The new LiveConfig is built only from channel info. The configuration response
                // body serves only to check success.
                return@flatMap liveApi.requestChannelInfo()
                    .subscribeOn(Schedulers.io())
                    .map { channelInfo: ChannelInfoResult ->
                        LiveConfig(
                            channelInfo.broadcasterId,
                            channelInfo.channelId,
                            channelInfo.serviceId,
                            channelInfo.profileImageUrl,
                            channelInfo.nickname,
                            channelInfo.myUrl,
                            channelInfo.windowIconImageUrl,
                            channelInfo.smartStoreInfo,
                            channelInfo.placeOwnerLink,
                            channelInfo.dolbyVisionAuthority,
                            channelInfo.broadcastAuthority,
                            channelInfo.shortclipAuthority,
                            channelInfo.channelHomeUrl
                        )
                    }
            }
            .doOnSuccess { config: LiveConfig? ->
                updateLiveConfig(
                    config
                )
                // Runs after updateLiveConfig, so these getters read the new config.
                LiveNeloHelper.setCustomMessage(
                    broadcasterId,
                    broadcasterNickname,
                    liveServiceId,
                    broadcasterOwnerId
                )
                LiveLogger.dWithNelo(TAG, "[Live/Token] 라이브 토큰=$maskedLiveToken")
                LiveLogger.iWithNelo(TAG, "Live Configuration API 성공. liveToken " + maskedLiveToken + " liveConfig "
                                + liveConfig
                )
            }
            .doOnError { error: Throwable? ->
                LiveLogger.eWithNelo(
                    TAG,
                    "Live Configuration API 실패. error =",
                    error
                )
                // Runs for a failure in any step, including the photo infra fetch.
                // liveConfigCacheTime is left as it was.
                initLiveConfig()
            }
            .request()
    }

    /**
     * When isSmartStoreLoggedIn is true, a one-button dialog is shown instead of running action.
     * If activity is not a FragmentActivity, the function returns and neither the dialog nor the
     * action runs.
     */
    fun checkSmartStoreLoginAndAlertIfNeed(
        activity: Activity,
        action: () -> Unit
    ) {
        if (LiveSdkManager.configs.isSmartStoreLoggedIn) {
            LiveOneButtonDialog(
                messageRes = R.string.live_prepare_connect_smartstore,
            ).show((activity as? androidx.fragment.app.FragmentActivity)?: return)
        } else {
            action()
        }
    }
}
