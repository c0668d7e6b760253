package com.navercorp.android.selective.livecommerceviewer.prismplayer

import android.app.Application
import android.content.Context
import com.naver.prismplayer.SupportConfiguration
import com.naver.prismplayer.f4_2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.b0_2

class ShoppingLivePrismPlayerConfiguration(application: Application, serviceId: Int) : SupportConfiguration(application, serviceId, "SELECTIVE") {
    override val cookies: Map<String, String>?
        get() = null

    override val defaultPlayerFactory: PrismPlayer.b_2
        get() = object : PrismPlayer.b_2 {
            override fun a(context: Context, extra: Any?): PrismPlayer {
                return b0_2().apply {
                    w0(f4_2())
                }
            }
        }

    /**
     * Logcat output from the player is turned off.
     */
    override val logcat: Boolean = false
}
