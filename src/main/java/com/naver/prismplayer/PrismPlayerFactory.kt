/*
 * Creates a PrismPlayerDelegate whose session is a new AnalyticsPlaybackSession, without using the
 * context or extra arguments.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate

/**
 * [AnalyticsPlaybackSession]을 사용하는 [PrismPlayerDelegate]를 생성하는 플레이어 팩토리입니다.
 */
class PrismPlayerFactory : PrismPlayer.Factory {
    override fun create(context: Context, extra: Any?): PrismPlayer =
        PrismPlayerDelegate()
            .apply {
                session = AnalyticsPlaybackSession()
            }
}
