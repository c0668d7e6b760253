/*
 * Returns a new empty mutable list for exhibition label adapters on every call, so callers never
 * share one list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

fun initializeExhibitionLabelAdaptersOf(): MutableList<ShoppingLiveViewerListAdapter> {
    return mutableListOf()
}
