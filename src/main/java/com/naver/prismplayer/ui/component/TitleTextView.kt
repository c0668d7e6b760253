/*
 * Shows the player's title and keeps itself visible only in landscape while the stream type is
 * CONTENT. Title updates go straight to updateText. Stream type changes and configuration changes
 * both rerun the visibility check against the stored context.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.updateText

class TitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    /**
     * Orientation is not part of the context, so a rotation must rerun the visibility check here.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateVisibility()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.title.subscribe() {
            updateText(it)
        }
        uiContext.streamType.subscribe() {
            updateVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    private fun updateVisibility() {
        // With no bound context the stream type reads as null, so the view stays GONE even in
        // landscape.
        visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            && uiContext?.streamType?.value == StreamType.CONTENT
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
