/*
 * Configures the player library under the "SELECTIVE" name and the given service id, with no
 * cookies and library logcat output off.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import android.app.Application
import android.content.Context
import com.naver.prismplayer.SupportConfiguration
import com.naver.prismplayer.DefaultPlaybackSession
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate

class ShoppingLivePrismPlayerConfiguration(application: Application, serviceId: Int) : SupportConfiguration(application, serviceId, "SELECTIVE") {
    override val cookies: Map<String, String>?
        get() = null

    override val defaultPlayerFactory: PrismPlayer.Factory
        get() = object : PrismPlayer.Factory {
            override fun create(context: Context, config: Any?): PrismPlayer {
                return PrismPlayerDelegate().apply {
                    session = DefaultPlaybackSession()
                }
            }
        }

    override val logcat: Boolean = false
}
