/*
 * Gives implementers a read and write view of the LiveConfigManager singleton through default
 * members, so a class only needs to implement the interface to use it. Every member reads or
 * writes that one shared object, so all implementers see the same broadcaster, token, authority
 * and config state. Setters and initConfigManager and onLogout change what the getters return
 * afterwards.
 */
package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.common.model.PhinfInfo
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.tools.LiveConfigManager

interface LiveConfigManagerWrapper {
    val broadcasterChannelHomeUrl: String
        get() = LiveConfigManager.channelHomeUrl

    val broadcasterId: Long
        get() = LiveConfigManager.broadcasterId.toLong()

    val broadcasterMyUrl: String
        get() = LiveConfigManager.broadcasterMyUrl

    val broadcasterNickname: String
        get() = LiveConfigManager.broadcasterNickname

    val broadcasterOwnerId: Long
        get() = LiveConfigManager.broadcasterOwnerId

    val broadcasterProfileUrl: String
        get() = LiveConfigManager.broadcasterProfileUrl

    val imageDeliveryDomain: String
        get() = LiveConfigManager.imageDeliveryDomain

    val imagePhinfInfo: PhinfInfo?
        get() = LiveConfigManager.phinfInfo

    val liveServiceId: String
        get() = LiveConfigManager.liveServiceId

    val liveToken: String
        get() = LiveConfigManager.liveToken

    /**
     * Separate from liveToken; both come straight from the manager, and this wrapper adds nothing
     * to keep them in step.
     */
    val liveTokenPreference: String
        get() = LiveConfigManager.liveTokenPreference

    fun hasAccessAuthority(): Boolean {
        return LiveConfigManager.hasAccessAuthority
    }

    fun hasLiveAuthority(): Boolean {
        return LiveConfigManager.hasLiveAuthority
    }

    fun hasShortClipAuthority(): Boolean {
        return LiveConfigManager.hasShortClipAuthority
    }

    /**
     * Calls the manager each time, so the value tracks later setLiveConfig or onLogout calls
     * rather than being cached.
     */
    val isConfigEmpty: Boolean
        get() = LiveConfigManager.isConfigEmpty()

    val isHostService: Boolean
        get() = LiveConfigManager.isHostService()

    fun isLivePossibleUser(serviceId: String): Boolean {
         return LiveConfigManager.isLivePossibleUser(serviceId)
    }

    fun initConfigManager() {
        LiveConfigManager.initLiveConfig()
    }

    fun onLogout() {
        LiveConfigManager.onLogout()
    }

    fun setLiveConfig(liveConfig: LiveConfig?) {
        // Accepts null and passes it straight through to the manager.
        LiveConfigManager.liveConfig = liveConfig
    }

    fun setLiveToken(liveToken: String) {
        LiveConfigManager.liveToken = liveToken
    }
}
