/*
 * Settings the player is installed with: the host application, its name, user agent, cookies,
 * service id and user identity. An implementation must give the members without a getter; the rest
 * have defaults.
 */
package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.player.PrismPlayer

interface PrismPlayerConfig {

    /**
     * This default getter builds a new router on each read, so a caller that needs one instance
     * must keep it.
     */
    val defaultMediaLoader: MediaLoader2
        get() = MediaLoaderRouter()

    val name: String

    val application: Application

    val userAgent: String

    val initializer: ((ResolvedPlayerConfig) -> Unit)?

    val defaultPlayerFactory: PrismPlayer.Factory
        get() = DefaultPlayerFactory()

    val playbackSessionFactory: PrismPlayerListener.PrismPlayerListenerFactory?
        get() = null

    val cookies: Map<String, String>?

    val analyticsPropertiesMap: Map<Int, PlayerProperties>

    val serviceId: Int

    val region: String?
        get() = null

    val userIdType: String?
        get() = null

    /**
     * Defaults to an empty string, like userIdNo, where the other user fields default to null.
     */
    val userId: String?
        get() = ""

    val userIdNo: String?
        get() = ""

    val userIdCountry: String?
        get() = null

    val logcat: Boolean
        get() = false
}
