/*
 * Opens the search screen for a keyword with the view's fragment manager and the view model's
 * request info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchTab
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

internal suspend fun collectSearchKeyword(
    view: ShoppingLiveViewerFullTypeView,
    viewModel: ShoppingLiveViewerShortClipViewModel,
    keyword: String
) {
    // Without a fragment manager nothing is shown and the call returns early.
    val fragmentManager = view.fragmentManager ?: return
    val requestInfo = viewModel.requestInfo
    // The short-clip tab is chosen only for short-clip requests; otherwise the tab is null.
    ShoppingLiveViewerSearchFragment.showSearch(
        keyword = keyword,
        viewerRequestInfo = requestInfo,
        fragmentManager = fragmentManager,
        searchFragmentHelper = view.pagerFragment?.searchFragmentHelper,
        tab = if (viewModel.requestInfo.isShortClip) ShoppingLiveViewerSearchTab.SHORT_CLIP else null
    )
}
