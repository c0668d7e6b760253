/*
 * Mirrors the search animation's lifecycle into the view model and tidies the layout when it ends.
 * Start sets the anim-started flag. End restores clSearch to WRAP_CONTENT and scrolls back to the
 * first category if search is closed, refreshes the gradation, clears the flag, and detaches every
 * listener so the animator drops this one.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener

internal class SearchAnimatorListener internal constructor(
    private val controller: ShoppingLiveViewerContentsViewController
) : DefaultAnimatorListener() {
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        controller.contentsViewModel.setAnimStarted(true)
    }

    override fun onAnimationEnd(animation: Animator) {
        // When search ends up inactive, the width goes back to WRAP_CONTENT and the categories return
        // to the first item.
        if (!controller.contentsViewModel.isSearchOpened()) {
            controller.clSearch.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            controller.rvCategories.scrollToPosition(0)
        }
        controller.updateCategoriesGradation()
        controller.contentsViewModel.setAnimStarted(false)

        // After this, a reused animator needs its listeners added again before it runs.
        animation.removeAllListeners()
        (animation as? ValueAnimator)?.removeAllUpdateListeners()
    }

}
