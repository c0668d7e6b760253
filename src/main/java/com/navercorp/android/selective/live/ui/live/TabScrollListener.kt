/*
 * Selects a tab once the tab list stops scrolling: the snapped position is mapped by the adapter
 * to a valid tab and reported to the view model.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.navercorp.android.selective.common.tools.extension.getSnapPosition

class TabScrollListener(
    private val adapter: LiveTabRecyclerViewAdapter,
    private val snapHelper: SnapHelper,
    private val controller: LiveMainViewController
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Dragging and settling states are skipped so only the final resting tab is reported.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return

        val snapPosition = snapHelper.getSnapPosition(controller.rvTab)
        // A null from the adapter means no valid tab, so nothing is reported.
        val position = adapter.getValidTabPosition(snapPosition) ?: return

        controller.viewModel.onClickTab(position)
    }
}
