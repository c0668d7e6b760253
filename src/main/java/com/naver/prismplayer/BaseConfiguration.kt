/*
 * Implements PrismPlayerConfig as an open class whose constructor carries every setting. Defaults
 * cover the player factory, media loader, logging and analytics map, so callers need to supply
 * only the application, service id and name. The user agent is fixed once, when the object is
 * built. Cookies are recomputed from the provider on every read.
 */
package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.player.PrismPlayer

@Suppress("unused")
open class BaseConfiguration @JvmOverloads constructor(
    final override val application: Application,
    override val serviceId: Int,
    final override val name: String,
    override val defaultPlayerFactory: PrismPlayer.Factory = DefaultPlayerFactory(),
    override val logcat: Boolean = false,
    override val userId: String? = null,
    override val userIdNo: String? = null,
    override val userIdType: String? = null,
    override val userIdCountry: String? = null,
    override val playbackSessionFactory: PrismPlayerListener.PrismPlayerListenerFactory? = null,
    override val analyticsPropertiesMap: Map<Int, PlayerProperties> = emptyMap(),
    override val defaultMediaLoader: MediaLoader2 = MediaLoaderRouter(),
    userAgent: String? = null,
    private val cookieProvider: (() -> Map<String, String>?)? = null,
    override val initializer: ((ResolvedPlayerConfig) -> Unit)? = null,
    override val region: String? = null
) : PrismPlayerConfig {
    // Falls back to "0.0.0" when the app version cannot be read
    override val userAgent: String = userAgent ?: buildUserAgent(
        name,
        runCatching {
            // Reads this app's own package info. The elvis operator covers a null versionName, and
            // runCatching covers a lookup that throws.
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: "0.0.0"
        }.getOrDefault("0.0.0")
    )
    /**
     * This is a getter, not a stored value, so each access calls cookieProvider again. With no
     * provider set, it yields null rather than an empty map.
     */
    override val cookies: Map<String, String>? get() = cookieProvider?.invoke()
}
