/*
 * Registers itself for screen-on broadcasts and subscribes to the lifecycle subject as soon as it
 * is constructed, so dispose must be called to release both. Each broadcast bumps a counter. A
 * broadcast received in the foreground resumes at once, while one received in the background is
 * detected on returning to the foreground by comparing counters.
 */
package com.naver.prismplayer.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.naver.prismplayer.LifecycleObserver
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.utils.registerReceiverCompat
import io.reactivex.disposables.Disposable

/**
 * SharedSurface 를 사용하는 플레이어가 Pause 상태일 경우, 화면이 다시 켜지면
 * (Background 에서 화면이 켜졌다면 Foreground 로 돌아올 때) surface 를 재 설정하여
 * Surface 상태를 Resume 한다.
 */
class ScreenOnResumer(val context: Context, val player: PrismPlayer) : BroadcastReceiver(), Disposable {

    /**
     * Count of screen-on broadcasts; lastSeenCount snapshots it when the app goes to the
     * background.
     */
    private var receivedCount = 0L
    private var lastSeenCount = 0L

    private val disposable: Disposable
    private var disposed: Boolean = false

    init {
        context.registerReceiverCompat(
            this,
            IntentFilter(Intent.ACTION_SCREEN_ON)
        )

        disposable = LifecycleObserver.lifecycleSubject.subscribe {
            if (it.isInBackground) {
                lastSeenCount = receivedCount
            } else if (lastSeenCount != receivedCount){
                // The counters differ only if a screen-on arrived after the app went to the
                // background.
                resumeSharedSurface()
            }
        }
    }

    private fun resumeSharedSurface() {
        val surface = player.surface
        if (surface !is SharedSurface) {
            // shared surface 에서만 동작한다.
            return
        }

        if (player.state != PrismPlayer.State.PAUSED) {
            return
        }

        // Clearing and then reassigning the same surface forces the player to attach it again.
        player.surface = null
        player.surface = surface
    }

    override fun dispose() {
        if (!disposed) {
            disposed = true
            disposable.dispose()
            // Exceptions from unregistering, such as when the receiver is no longer registered,
            // are ignored.
            try {
                context.unregisterReceiver(this)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        receivedCount++
        if (LifecycleObserver.lifecycle.isInBackground) {
            return
        }

        resumeSharedSurface()
    }
}
