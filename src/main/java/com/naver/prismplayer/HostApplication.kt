package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.player.PrismPlayer

/**
 * The application the player was installed in (by [PrismPlayerInstaller] or the app's config).
 */
internal val hostApplication: Application
    get() = PrismPlayer.requireConfig.application
