/*
 * Returns a new empty mutable list for exhibition short-clip adapters on every call, so callers
 * never share one list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

fun initializeExhibitionShortClipAdaptersOf(): MutableList<ShoppingLiveViewerListAdapter> {
    return mutableListOf()
}
