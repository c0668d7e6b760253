/*
 * Asks the view to show its modal pager at the given tab, which is non-null by type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab

internal suspend fun collectModalPagerTabValue(view: ShoppingLiveViewerFullTypeView, tab: ShoppingLiveViewerModalPagerTab) {
    view.actionShowModalPager(tab)
}
