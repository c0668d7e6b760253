package com.naver.prismplayer

import androidx.annotation.StringRes

/**
 * Defaults the player's errors fall back on.
 */
object PlayerConstants {
    object Defaults {
        /**
         * The message shown for an error that names none, the same one PrismPlayerException uses.
         */
        @StringRes
        val errorStringRes: Int = R.string.error_default
    }
}
