/*
 * Starts the selected-category centering chain by posting
 * ScrollSelectedCategoryToCenterCheckRunnable to the list, so the check runs on a later pass of
 * the message queue rather than inside this call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ScrollSelectedCategoryDoOnPreDrawRunnable(
    private val view: View,
    private val recyclerView: RecyclerView,
    private val controller: ShoppingLiveViewerContentsViewController,
) : Runnable {
    override fun run() {

        val runnable = ScrollSelectedCategoryToCenterCheckRunnable(controller, recyclerView)
        recyclerView.post(runnable)
    }

}
