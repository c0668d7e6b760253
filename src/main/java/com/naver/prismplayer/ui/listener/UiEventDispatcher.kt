/*
 * Keeps a set of UiEventListener objects and forwards each event to every one of them in turn.
 * ViewEvent objects travel through onViewEvent.
 */
package com.naver.prismplayer.ui.listener

import android.view.View
import java.util.concurrent.CopyOnWriteArraySet

/**
 * prism-player 내부의 UI 요소들 간에 [연계/반응]이 필요할 경우 사용됩니다.
 */
internal class UiEventDispatcher : CopyOnWriteArraySet<UiEventListener>() {
    /**
     * Iterates over a copy-on-write snapshot. Listeners added or removed inside block only affect
     * later dispatches, not the pass already running.
     */
    fun dispatch(block: (UiEventListener) -> Unit) {
        forEach {
            block(it)
        }
    }

    /**
     * With extra left out, the event carries null.
     */
    fun dispatchViewEvent(view: View, type: Int, extra: Any? = null) {
        dispatchEvent(ViewEvent(view, type, extra))
    }

    fun dispatchEvent(event: ViewEvent) {
        dispatch {
            it.onViewEvent(event)
        }
    }
}
