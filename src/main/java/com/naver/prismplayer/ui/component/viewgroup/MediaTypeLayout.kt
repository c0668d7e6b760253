/*
 * Swaps its whole content between two layouts, one for live media and one for other media,
 * following the bound context's live flag. The layout IDs come from XML attributes, with built-in
 * defaults. Each swap clears the children, inflates the chosen layout into this view and hands
 * every descendant to the nearest player view for binding, so the inflated controls are wired up
 * without separate setup.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.AdContainerView
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findParent
import com.naver.prismplayer.utils.findView
import com.naver.prismplayer.utils.forEachDescendant

open class MediaTypeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    /**
     * Looked up on every access: first an ancestor PrismPlayerView, otherwise one found under the
     * nearest AdContainerView ancestor; when both are null, the inflated views stay unbound.
     */
    private val prismPlayerView: PrismPlayerView? get() {
        return findParent(PrismPlayerView::class.java)
                ?: findAncestorGroupMatching { it is AdContainerView }?.findView(PrismPlayerView::class.java)
    }

    private var primaryLayoutId = R.layout.view_controller_layout_live
    private var secondaryLayoutId = R.layout.view_controller_layout_vod
    /**
     * -1 means nothing is inflated yet; bind resets it so the first live value after a rebind
     * always inflates.
     */
    private var currentLayoutId = -1

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MediaTypeLayout).apply {
            primaryLayoutId = getResourceId(R.styleable.MediaTypeLayout_primaryMediaLayout, primaryLayoutId)
            secondaryLayoutId = getResourceId(R.styleable.MediaTypeLayout_secondaryMediaLayout, secondaryLayoutId)
            recycle()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        currentLayoutId = -1
        uiContext.isLive.subscribe { isLive ->
            val newLayoutId = if (isLive) primaryLayoutId else secondaryLayoutId
            // An unchanged choice, e.g. isLive going from true to true, keeps the existing views;
            // either ID being -1 stops all inflation.
            if (primaryLayoutId != -1 && secondaryLayoutId != -1 && currentLayoutId != newLayoutId) {
                removeAllViews()
                // Inflating with this as root attaches the layout and returns this view, so the
                // walk below covers every new child.
                val view = LayoutInflater.from(context).inflate(newLayoutId, this)
                view.forEachDescendant {
                    prismPlayerView?.bindView(it)
                }
                currentLayoutId = newLayoutId
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
