/*
 * Ends the centering chain by scrolling the list so the selected item sits at the horizontal
 * screen center. It then has the controller refresh the category gradation for the new scroll
 * position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.scrollItemToScreenCenterX

internal class ScrollSelectedCategoryToCenterPostRunnable(
    private val view: RecyclerView,
    private val selected: Int,
    private val controller: ShoppingLiveViewerContentsViewController
) : Runnable {
    override fun run() {
        view.scrollItemToScreenCenterX(selected)
        controller.updateCategoriesGradation()
    }
}
