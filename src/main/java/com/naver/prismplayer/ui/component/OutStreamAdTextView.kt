/*
 * A gray 16sp text view whose visibility is driven by two subscriptions: stream type and finish
 * behavior. Both write the same visibility, so whichever emits last wins. For the stream type, it
 * is shown only for out-stream ads. NEXT_VIDEO shows it when a next item is available, REPLAY_VIEW
 * repeats the stream-type rule, and other behaviors leave visibility as it was.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior

class OutStreamAdTextView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attr, defStyleAttr), UiComponent {

    init {
        setTextSize(16f)
        setTextColor(Color.parseColor("#9e9ea8"))
    }


    override fun bind(uiContext: PrismUiContext) {
        uiContext.streamType.subscribe {
            visibility = if (it == StreamType.OUT_STREAM_AD) View.VISIBLE
            else View.GONE
        }

        uiContext.finishBehavior.subscribe {
            when (it) {
                VideoFinishBehavior.NEXT_VIDEO -> {
                    // This reads nextItem's current value only when the finish behavior emits; a
                    // later change to nextItem does not re-evaluate it.
                    visibility = if (uiContext.nextItem.value.isAvailable()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                VideoFinishBehavior.REPLAY_VIEW -> {
                    if (uiContext.streamType.value == StreamType.OUT_STREAM_AD) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
