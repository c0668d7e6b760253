/*
 * Bundles a search query with the coroutine scope and UI callbacks that a search paging source
 * needs, and picks the request path from the short-clip flag.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.search

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.CoroutineScope

data class ShoppingLiveViewerSearchPagingSourceInfo(
    val scope: CoroutineScope,
    val query: String,
    val isShortClip: Boolean,
    val convertDataToItem: (Any) -> List<ShoppingLiveViewerItem<*>>,
    val showSearchResultView: (Boolean) -> Unit,
    val showLoadingView: (Boolean) -> Unit,
    val onLoadFailed: () -> Unit
) {
    /**
     * Set once at construction; a data class copy runs the constructor again, so the path always
     * matches isShortClip.
     */
    val apiPath: String = if (isShortClip) {
        "v1/components/shortclip/search"
    } else {
        "v1/components/broadcast/search"
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerSearchPagingSourceInfo::class.java.simpleName
        fun getTag() = TAG

        const val NO_ID = -1L
    }
}
