package com.naver.prismplayer.ui.component.advertise

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.ObservableState
import com.naver.prismplayer.utils.PlayerProgressTrigger
import com.naver.prismplayer.videoadvertise.AdMetadata
import com.naver.prismplayer.videoadvertise.ApiFrameworkType

/**
 * ad 가 start 되는 시점에 duration timer 가 설정된다.
 *  1) duration timer 가 trigger 되면 display duration 설정에 의해 displayClock 이 생성되고 loaded 가 true 가 된다.
 *  2) stop 되는 시점에 전체 타이머가 리셋된다.
 *
 *  다른 ad 가 오는 시점에 ad context 에 이전 ad 데이터가 남아 있지 않도록 reset 한다.
 */
class TextAdContext(
        val loaded: ObservableState<Boolean> = ObservableState.create(false),
        val viewState: ObservableState<TextAdState> = ObservableState.create(TextAdState.NONE),
        var ad: AdMetadata? = null) {

    var displayClock: DisplayTimeClock? = null
    private var durationTimer: PlayerProgressTrigger? = null

    fun start(player: PrismPlayer, ad: AdMetadata?) {
        // Clear the previous ad's state, clock and timer first, so nothing from the last ad
        // survives into this one.
        reset()
        this.ad = ad
        // A null ad or a duration of zero or less creates no timer, so loaded stays false.
        if (ad != null && ad.durationMs > 0) {
            when (ApiFrameworkType.fromValue(ad.apiFramework)) {
                ApiFrameworkType.TEXT -> {
                    durationTimer = PlayerProgressTrigger(player, ad.durationMs) {
                        // 0 이하의 display duration 은 기본값으로 대체한다.
                        val displayDuration = ad.displayDurationMs?.let { duration ->
                            if (duration > 0) duration else null
                        } ?: DEFAULT_DURATION
                        displayClock = DisplayTimeClock(viewState, displayDuration)
                        loaded.set(true)
                        // The trigger is released inside its own callback once the display clock
                        // exists.
                        durationTimer?.release()
                    }
                }
                else -> {
                }
            }
        }
    }

    fun stop() {
        reset()
    }

    fun pause() {
        // durationTimer is only created in start, so once it is released here it is not recreated
        // until start runs again.
        durationTimer?.release()
        displayClock?.pause()
    }

    private fun reset() {
        loaded.set(false)
        ad = null
        viewState.set(TextAdState.NONE)
        displayClock?.release()
        durationTimer?.release()
    }

    companion object {
        const val DEFAULT_DURATION = 4000L
    }
}
