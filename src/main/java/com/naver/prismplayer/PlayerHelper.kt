/*
 * Top-level helpers for player setup: they load an optional test configuration by reflection,
 * create players through the configured factory, and build user-agent and app-version strings with
 * fixed fallbacks.
 */
package com.naver.prismplayer

import android.app.Application
import android.content.Context
import android.os.Build
import com.naver.prismplayer.player.PrismPlayer

internal fun createTestConfig(): ResolvedPlayerConfig? {
    return runCatching {
        // Yields null when the class is absent, fails to construct, or is not a PrismPlayerConfig,
        // because runCatching swallows the errors.
        val conf = Class.forName(
            "com.naver.prismplayer.TestConfiguration"
        ).newInstance() as? PrismPlayerConfig
        conf?.let { ResolvedPlayerConfig(it) }
    }.getOrNull()
}

fun createPlayer(context: Context = PrismPlayer.requireConfig.application, option: Any? = null): PrismPlayer =
    PrismPlayer.requireConfig.defaultPlayerFactory.create(context, option)

internal fun buildUserAgent(appName: String = "", appVersion: String): String {
    return runCatching {
        "nApps (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}; $appName; $appVersion) VideoPlayer (neon_and; ${PrismPlayer.versionName})"
    }.getOrElse {
        "nApps (Android) VideoPlayer (neon_and)"
    }
}

private fun getAppVersion(application: Application): String {
    return runCatching {
        // Falls back to 0.0.0 both when versionName is null and when the lookup throws.
        application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: "0.0.0"
    }.getOrElse { "0.0.0" }
}

internal fun getApplication2(): Application = PrismPlayer.requireConfig.application
