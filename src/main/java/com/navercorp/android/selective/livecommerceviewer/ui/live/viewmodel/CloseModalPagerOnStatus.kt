/*
 * Finishes the modal pager through the view model when a status carries the close request flag,
 * and otherwise does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus

internal fun ShoppingLiveViewerLiveProductViewModel.closeModalPagerIfRequested(status: ShoppingLiveStatus) {
    if (status.isCloseModalPager) {
        updateFinishModalPager()
    }
}
