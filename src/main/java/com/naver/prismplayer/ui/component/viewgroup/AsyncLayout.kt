/*
 * Inflates the layout named by the AsyncLayout_layout attribute with AsyncLayoutInflater and adds
 * it as a child. Actions passed to whenReady are queued until the child is inflated and the view
 * is attached, and each of those two events drains the queue. bind and unbind only set a flag,
 * which is read when the child arrives.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.utils.findParent
import com.naver.prismplayer.utils.forEachDescendant

class AsyncLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    private var bound = false

    private var inflated = false

    private var attached = false

    private val pendingActions = mutableListOf<() -> Unit>()

    init {
        // Without the attribute nothing is inflated, so queued actions never run.
        context.obtainStyledAttributes(attrs, R.styleable.AsyncLayout).also {
            if (it.hasValue(R.styleable.AsyncLayout_layout)) {
                AsyncLayoutInflater(context)
                    .inflate(it.getResourceId(R.styleable.AsyncLayout_layout, 0), this) { view, _, _ ->
                        onChildInflated(view)
                    }
            }
        }.recycle()
    }

    private fun onChildInflated(child: View) {

        val prismPlayerView = findParent(PrismPlayerView::class.java)
        // The flag is read once, when the child arrives; descendants are bound to the
        // PrismPlayerView found above, if there is one.
        if (bound) {
            child.forEachDescendant {
                prismPlayerView?.bindView(it)
            }
        }

        addView(child)
        inflated = true
        runPendingActions()
    }

    private val isReady
        get() = inflated && attached

    private fun runPendingActions() {
        if (isReady) {
            pendingActions.forEach {
                it.invoke()
            }
            // Cleared after running so each action runs once.
            pendingActions.clear()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        bound = true
    }

    fun clearPendingActions() {
        pendingActions.clear()
    }

    override fun unbind(uiContext: PrismUiContext) {
        bound = false

    }

    fun whenReady(action: () -> Unit) {
        if (isReady) action.invoke() else pendingActions.add(action)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        runPendingActions()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // inflated stays true, so after a detach, actions queue again until the next attach.
        attached = false

    }
}
