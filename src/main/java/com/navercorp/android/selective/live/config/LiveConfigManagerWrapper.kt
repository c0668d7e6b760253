package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.common.model.PhinfInfo
import com.navercorp.android.selective.live.model.config.LiveConfig
import com.navercorp.android.selective.live.tools.LiveConfigManager

/**
 * Every member has a default that forwards to LiveConfigManager, so implementers need override
 * nothing; values are read on each access, not stored.
 */
interface LiveConfigManagerWrapper {
    val broadcasterChannelHomeUrl: String
        get() = LiveConfigManager.getChannelHomeUrl()

    /**
     * toLong makes sure callers always get a Long, whatever LiveConfigManager returns.
     */
    val broadcasterId: Long
        get() = LiveConfigManager.getBroadcasterId().toLong()

    val broadcasterMyUrl: String
        get() = LiveConfigManager.getBroadcasterMyUrl()

    val broadcasterNickname: String
        get() = LiveConfigManager.getBroadcasterNickname()

    val broadcasterOwnerId: Long
        get() = LiveConfigManager.getBroadcasterOwnerId()

    val broadcasterProfileUrl: String
        get() = LiveConfigManager.getBroadcasterProfileUrl()

    val imageDeliveryDomain: String
        get() = LiveConfigManager.getImageDeliveryDomain()

    val imagePhinfInfo: PhinfInfo?
        get() = LiveConfigManager.getPhinfInfo()

    val liveServiceId: String
        get() = LiveConfigManager.getLiveServiceId()

    val liveToken: String
        get() = LiveConfigManager.getLiveToken()

    val liveTokenPreference: String
        get() = LiveConfigManager.getLiveTokenPreference()

    fun hasAccessAuthority(): Boolean {
        return LiveConfigManager.hasAccessAuthority
    }

    fun hasLiveAuthority(): Boolean {
        return LiveConfigManager.hasLiveAuthority
    }

    fun hasShortClipAuthority(): Boolean {
        return LiveConfigManager.hasShortClipAuthority
    }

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

    /**
     * Accepts null; what a null config does is left to LiveConfigManager.
     */
    fun setLiveConfig(liveConfig: LiveConfig?) {
        LiveConfigManager.setLiveConfig(liveConfig)
    }

    fun setLiveToken(liveToken: String) {
        LiveConfigManager.setLiveToken(liveToken)
    }
}
