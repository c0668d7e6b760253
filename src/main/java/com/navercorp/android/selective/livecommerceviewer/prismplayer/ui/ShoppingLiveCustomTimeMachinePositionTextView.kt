/*
 * Extends the time-machine position text so that it stays hidden unless the bound stream is live.
 * bind keeps the context and, on each stream type change, hides the view when isLive is false.
 * onProgressChanged lets the base class update first, then hides the view unless the context
 * reports live.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.TimeMachinePositionTextView
import kotlin.jvm.JvmOverloads

class ShoppingLiveCustomTimeMachinePositionTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimeMachinePositionTextView(context, attrs, defStyleAttr) {

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        this.uiContext = uiContext

        // This checks isLive rather than the emitted stream type, and it only ever hides the view;
        // showing it is left to the base class.
        uiContext.streamType.subscribe {
            if (!uiContext.isLive.value) {
                visibility = GONE
            }
        }
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        super.onProgressChanged(currentPosition, duration)

        // Before bind the context is null, so every progress update hides the view.
        uiContext?.let {
            if (it.isLive.value) {
                return
            }
        }

        visibility = GONE
    }
}
