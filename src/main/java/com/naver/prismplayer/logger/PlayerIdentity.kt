package com.naver.prismplayer.logger

import android.app.Application
import com.naver.prismplayer.player.PrismPlayer

/**
 * The project version the Nelo loggers report: the product id and the player's version.
 */
internal object PlayerIdentity {
    @Suppress("UNUSED_PARAMETER")
    fun resolve(productId: String, application: Application): String =
        "$productId-${PrismPlayer.versionName}"
}
