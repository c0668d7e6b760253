/*
 * Lists the two orientations a replay highlight can have, landscape or portrait.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult

enum class ShoppingLiveViewerReplayHighlightType {

    LANDSCAPE,

    PORTRAIT
}
