package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * The info of the content a viewer shows (a live, a replay or a short clip), as the helpers that
 * only wait for it to arrive see it.
 */
interface IShoppingLiveViewerInfoResult
