/*
 * Forwards broadcaster details, authority checks, image domain checks and the live token from
 * LiveSdkManager. refreshLiveSession reinitialises LiveSdkManager, then reapplies the token stored
 * in preferences. onLogout clears LiveSdkManager, CommonManager and NeloHelper in turn.
 * requestLiveConfiguration copies broadcaster details into NeloHelper and PhinfInfo into
 * CommonManager after each successful load.
 */
package com.navercorp.android.selective.tools.configuration

import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.model.PhinfInfo
import com.navercorp.android.selective.common.tools.nelo.NeloHelper
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.config.LiveConfig
import io.reactivex.Single
import kotlin.jvm.JvmStatic

object ConfigManager {
    private val liveTokenPreference get() = LiveSdkManager.liveTokenPreference
    private var cachedLiveToken: String = ""

    private fun initLiveSdk() {
        LiveSdkManager.initConfigManager()
    }

    private fun restoreLiveToken() {
        setLiveToken(liveTokenPreference)
    }

    @JvmStatic
    fun isBroadcaster(targetId: Long) = getBroadcasterId() == targetId

    /**
     * Also pushes the value into LiveSdkManager, which is where getLiveToken reads it from.
     */
    fun setLiveToken(value: String) {
        cachedLiveToken = value
        LiveSdkManager.setLiveToken(value)
    }

    fun getBroadcasterOwnerId(): Long = LiveSdkManager.broadcasterOwnerId
    fun getLiveServiceId(): String = LiveSdkManager.liveServiceId
    fun getBroadcasterId(): Long = LiveSdkManager.broadcasterId
    fun getBroadcasterMyUrl(): String = LiveSdkManager.broadcasterMyUrl
    fun getBroadcasterNickname(): String = LiveSdkManager.broadcasterNickname
    fun getBroadcasterProfileUrl(): String = LiveSdkManager.broadcasterProfileUrl
    fun getBroadcasterChannelHomeUrl(): String =
        LiveSdkManager.broadcasterChannelHomeUrl

    fun hasAccessAuthority(): Boolean = LiveSdkManager.hasAccessAuthority()
    fun hasLiveAuthority(): Boolean = LiveSdkManager.hasLiveAuthority()
    fun hasShortClipAuthority(): Boolean = LiveSdkManager.hasShortClipAuthority()
    fun getImageDeliveryDomain(): String =
        LiveSdkManager.imageDeliveryDomain

    fun getImagePhinfInfo(): PhinfInfo? = LiveSdkManager.imagePhinfInfo
    fun getLiveToken(): String = LiveSdkManager.liveToken

    /**
     * initLiveSdk runs first, then restoreLiveToken feeds liveTokenPreference back through
     * setLiveToken.
     */
    fun refreshLiveSession() {
        ConfigManager.initLiveSdk()
        ConfigManager.restoreLiveToken()
    }

    fun isConfigEmpty(): Boolean = LiveSdkManager.isConfigEmpty
    /**
     * These three checks return false when no PhinfInfo is held, so a missing PhinfInfo is never
     * reported as an invalid domain.
     */
    fun isDeliveryDomainInvalid(): Boolean {
        return getImagePhinfInfo()?.isDeliveryDomainInvalid() ?: false
    }

    fun isDomainInvalid(): Boolean {
        return getImagePhinfInfo()?.isDomainInvalid() ?: false
    }

    fun isUploaderDomainInvalid(): Boolean {
        return getImagePhinfInfo()?.isUploaderDomainInvalid() ?: false
    }

    /**
     * Needs login, live authority and isHostService all at once; any one false makes the result
     * false.
     */
    fun canHostLive(): Boolean {
        return LoginManager.isLoggedIn() && hasLiveAuthority() && LiveSdkManager.isHostService
    }

    fun onLogout() {
        LiveSdkManager.onLogout()
        CommonManager.onLogout()
        NeloHelper.onLogout()
    }

    /**
     * doOnSuccess runs only when the Single is subscribed and succeeds, before the subscriber gets
     * the LiveConfig. On error, neither NeloHelper nor CommonManager is updated.
     */
    fun requestLiveConfiguration(
        requestType: LiveConfigRequestType = LiveConfigRequestType.MEMORY_CACHE
    ): Single<LiveConfig> {
        return LiveSdkManager.requestLiveConfiguration(requestType)
            .doOnSuccess {
                NeloHelper.setCustomMessage(
                    getBroadcasterId().toString(),
                    getBroadcasterNickname(),
                    getLiveServiceId(),
                    getBroadcasterOwnerId().toString()
                )

                CommonManager.setPhinfInfo(getImagePhinfInfo())
            }
    }
}
