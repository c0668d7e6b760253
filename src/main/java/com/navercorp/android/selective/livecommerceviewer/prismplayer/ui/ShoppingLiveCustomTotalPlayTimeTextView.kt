/*
 * Shows the content's total duration as formatted text. bind stores the context that
 * onProgressChanged needs, and unbind clears it so that later progress updates change nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextFitWidth
import kotlin.jvm.JvmOverloads

class ShoppingLiveCustomTotalPlayTimeTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null
    private val timeFormatter = TimeFormatUtil()

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        uiContext?.let {
            // The == true check covers both a null player and a player not playing content; in
            // either case the last shown duration stays.
            if (it.player?.isPlayingContent == true) {
                // Only duration is used and currentPosition is ignored, so the text changes only
                // when the reported duration changes.
                setTextFitWidth(timeFormatter.formatDurationMillis(duration))
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }
}
