/*
 * Builds each player as a new PrismPlayerDelegate with a new DefaultPlaybackSession; the context
 * and extra arguments are ignored.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate

internal class DefaultPlayerFactory : PrismPlayer.Factory {

    override fun create(context: Context, extra: Any?): PrismPlayer {
        val player = PrismPlayerDelegate()
        player.session = DefaultPlaybackSession()
        return player
    }
}
