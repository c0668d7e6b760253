/*
 * Wraps a PrismPlayerConfig, delegating its members, and adds values resolved once at
 * construction: the country from the default locale, a preference store, and the app version and
 * package name.
 */
package com.naver.prismplayer

import androidx.core.os.LocaleListCompat
import com.naver.prismplayer.logger.Logger

class ResolvedPlayerConfig(
    private val conf: PrismPlayerConfig
) : PrismPlayerConfig by conf {

    private val isTest: Boolean
    val appVersion: String
    val country: String = LocaleListCompat.getDefault().get(0)?.country ?: ""
    val preference: PlayerPreference = PlayerPreference(application.applicationContext)
    private val packageName: String

    init {
        // A config named TEST in any letter case leaves appVersion and packageName empty instead
        // of querying the package manager.
        if (conf.name.equals("TEST", true)) {
            isTest = true
            appVersion = ""
            packageName = ""
        } else {
            isTest = false
            appVersion = runCatching {
                application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: "0.0.0"
            }.getOrElse { "0.0.0" }
            packageName = application.packageName
        }
    }

    fun getPackageName(): String = packageName

    fun getPreferenceValue(): String = preference.playerId

    /**
     * The id of this installation the logs name the device by: the player id kept in the
     * preferences.
     */
    val deviceId: String
        get() = preference.playerId

    fun isTest() = isTest

    fun initialize() {
        Logger.setEnabled(logcat)
        // runCatching swallows any exception thrown by the initializer callback.
        runCatching { initializer?.invoke(this@ResolvedPlayerConfig) }
    }

}
