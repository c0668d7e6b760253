package com.naver.prismplayer.ui.component.viewgroup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.video.GlRenderView
import com.naver.prismplayer.video.MultiViewRenderView

class AutoCamLayout {

    /**
     * Names of the sprites this layout shows; their targets are emptied when the sprites are
     * cleared.
     */
    val visibleSpriteNames: MutableSet<String> = mutableSetOf()

    /**
     * Runs once after the next sprite clear.
     */
    var restoreCallback: (() -> Unit)? = null

    fun isVisibleSprite(sprite: GlRenderView.GlVideoSprite): Boolean = sprite.name in visibleSpriteNames

    /**
     * One camera shown by the layout, with the animator that is moving it, if any.
     */
    class Entry(val name: String) {
        var animator: Animator? = null
    }

    class NameMatchComparator(private val name: String) : Comparator<GlRenderView.GlVideoSprite> {
        override fun compare(sprite1: GlRenderView.GlVideoSprite, sprite2: GlRenderView.GlVideoSprite): Int {
            // false sorts before true, so a sprite whose name matches sorts after one that does
            // not, e.g. in an ascending sort.
            return compareValues(sprite1.name == name, sprite2.name == name)
        }
    }

    /**
     * Sets only the left and top margins plus the size. Right and bottom margins are left
     * untouched.
     */
    class ApplyRect(private val rect: Rect) : (FrameLayout.LayoutParams) -> Unit {
        override fun invoke(layoutParams: FrameLayout.LayoutParams) {
            with(layoutParams) {
                leftMargin = rect.left
                topMargin = rect.top
                width = rect.width()
                this.height = rect.height()
            }
        }
    }

    class PrismPlayerFilter : (ViewGroup) -> Boolean {
        override fun invoke(viewGroup: ViewGroup): Boolean {
            return viewGroup is PrismPlayerView
        }
    }

    // Empties the targets of the matching sprites, then runs the pending callback once
    class SpriteClearListener(
        val renderView: MultiViewRenderView,
        val layout: AutoCamLayout
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            renderView.glVideoSprites.forEach { sprite ->
                if (layout.isVisibleSprite(sprite)) {
                    // Targets are emptied before the sprites are cleared.
                    sprite.target.setEmpty()
                }
            }
            renderView.clearSprites()
            // The callback is nulled before it runs, so a callback it sets is kept and this one
            // runs only once.
            layout.restoreCallback?.also {
                layout.restoreCallback = null
                it.invoke()
            }
        }
    }

    class CallbackClearListener(
        private val entry: Entry
    ) : AnimatorListenerAdapter() {
        /**
         * Android also calls onAnimationEnd after a cancel, so the animator reference is dropped
         * either way.
         */
        override fun onAnimationEnd(animation: Animator) {
            entry.animator = null
        }
    }

}
