/*
 * Defines the settings a host app overrides, with defaults for no login and no clause screen. The
 * only abstract member is uniqueDeviceId. The login state is derived: loginType and isLoggedIn are
 * built from isNaverLoggedIn, plus a SmartStore check on the live token and host-service flag held
 * in LiveConfigManager. The two suspend functions return flows that stay open until the collector
 * cancels.
 */
package com.navercorp.android.selective.live.config

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.navercorp.android.selective.live.tools.LiveConfigManager

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

abstract class LiveSdkConfigs {

    interface NeloCrashInstanceInitHelper {
        fun init()
        fun release()
    }

    open val flavor: String?
        get() = null

    open val hostAppName: String
        get() = "shoppinglive"

    open val isClauseAgreementNeeded: Boolean
        get() = false

    open val isNaverLoggedIn: Boolean
        get() = false

    open fun neeNeloInit(): Boolean {
        return true
    }

    open fun showShoppingLiveViewer(context: Context, url: String): Boolean {
        return false
    }

    open suspend fun showClauseAgreementIfNeed(
        skip: Boolean,
        activity: FragmentActivity
    ): Flow<Boolean> {

        // Emits true at once only when no clause agreement is needed, then awaitClose keeps the
        // flow open; when agreement is needed, the default emits nothing and a collector waits
        // until it cancels.
        return channelFlow {
            if (!isClauseAgreementNeeded) {
                trySend(true)
            }

            awaitClose()
        }
    }

    open suspend fun showShortClipPrecautionIfNeed(
        activity: FragmentActivity,
        skipPrecaution: Boolean,
    ): Flow<Boolean> {

        return channelFlow {
            // Also gated on isClauseAgreementNeeded, so the default matches the clause flow above:
            // it emits true or nothing, then stays open.
            if (!isClauseAgreementNeeded) {
                trySend(true)
            }

            awaitClose()
        }
    }

    open val loginCookie: String
        get() = ""

    val loginType: LiveSdkLoginType
        get() {
            // The Naver login is checked first, so when both logins hold, the result is NAVER.
            return if (isNaverLoggedIn) {
                LiveSdkLoginType.NAVER
            } else if (isSmartStoreLoggedIn) {
                LiveSdkLoginType.SMARTSTORE
            } else {
                LiveSdkLoginType.NOT_LOGGED_IN
            }
        }

    abstract val uniqueDeviceId: String

    open val userId: String
        get() = LiveConfigManager.broadcasterOwnerId.toString()

    val isLoggedIn: Boolean
        get() = isSmartStoreLoggedIn || isNaverLoggedIn

    // A Naver login on the host service does not count as a SmartStore login.
    val isSmartStoreLoggedIn: Boolean
        get() = !(isNaverLoggedIn && LiveConfigManager.isHostService()) && LiveConfigManager.liveToken
            .isNotBlank()
}
