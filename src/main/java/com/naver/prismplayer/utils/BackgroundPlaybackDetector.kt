/*
 * Tracks whether a player should be treated as running in the background and reports each change
 * of that state. Analytics callbacks and player focus priority changes all send a reason string
 * through a PublishSubject into one recomputation, which reads the app lifecycle and the playback
 * service sessions. The subscription is made in onInit, so events delivered before it are dropped.
 * onReset removes it and clears the stored state.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.PlaybackService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * 앱이 백그라운드 상태인지 감지하여 알리는 유틸리티 클래스입니다.
 */
open class BackgroundPlaybackDetector(
    private val delayMillis: Long = DEFAULT_DELAY,
    private val callback: ((PrismPlayer, Boolean, Any?) -> Any?)? = null
) : AnalyticsListener,
    PlayerFocus.FocusObserver {

    protected var playerRef: WeakReference<PrismPlayer>? = null
    protected lateinit var snapshot: EventSnippet

    /**
     * Null means not yet computed, so the first computation after onInit always counts as a change
     * and triggers the callback.
     */
    private var inBackground: Boolean? = null
    /**
     * Holds what the callback returned last time, and is passed back to it as the third argument
     * on the next change.
     */
    private var lastResult: Any? = null

    private val backgroundSubject: PublishSubject<String> = PublishSubject.create()
    protected val disposables = CompositeDisposable()

    protected val player: PrismPlayer?
        get() = playerRef?.get()

    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        PlayerFocus.addObserver(this)
        playerRef = WeakReference(player)
        // With no scheduler, each emission runs invalidateNow on the thread that called
        // invalidate.
        disposables += backgroundSubject.subscribe { invalidateNow(it) }
        invalidate("onInit")
    }

    override fun onReset(eventSnippet: EventSnippet) {
        PlayerFocus.removeObserver(this)
        playerRef = null
        disposables.clear()
        // This runs after disposables.clear(), so the emission reaches no subscriber and no
        // callback fires for the reset.
        invalidate("onReset")
        inBackground = null
        lastResult = null
    }

    private fun invalidate(reason: String) {
        Logger.debug(TAG, "invalidate: reason=`$reason`")
        backgroundSubject.onNext(reason)
    }

    private fun invalidateNow(reason: String) {
        // 포그라운드 서비스가 동작 중이면 백그라운드로 간주하지 않습니다.
        val isInBackground = Lifecycle.current().isInBackground &&
            !PlaybackService.anySession { it.isForeground && it.isForegroundRequired }

        // For example, two onForeground events in a row both compute false, so the second one
        // returns here.
        if (inBackground == isInBackground) {
            return
        }
        this.inBackground = isInBackground
        // If the player has been collected, the new state is still stored but no callback runs.
        this.player?.let {
            Logger.error(TAG, "isInBackground=$isInBackground, reason=`$reason`")
            lastResult = callback?.invoke(it, isInBackground, lastResult)
            onBackgroundChanged(it, isInBackground)
        }
    }

    override fun onPriorityChanged(oldPriority: Int, newPriority: Int) {
        invalidate("PlayerFocusChanged: $oldPriority")
    }

    /**
     * Returns false both in the foreground and before any computation.
     */
    protected fun isInBackground() = inBackground == true

    protected open fun onBackgroundChanged(player: PrismPlayer, inBackground: Boolean) {}

    override fun onUpdateSnapshot(eventSnippet: EventSnippet) {
        this.snapshot = eventSnippet
    }

    override fun onBackground(eventSnippet: EventSnippet) {
        invalidate("onBackground")
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        invalidate("onForeground")
    }

    override fun onTimelineChanged(
        oldEventSnippet: EventSnippet,
        newEventSnippet: EventSnippet
    ) {
        invalidate("onTimelineChanged: AD=${newEventSnippet.isAd}")
    }

    companion object {
        const val DEFAULT_DELAY = 200L

        private const val TAG = "BackgroundDetector"
    }
}
