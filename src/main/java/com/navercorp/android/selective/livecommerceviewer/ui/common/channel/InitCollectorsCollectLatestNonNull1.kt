package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

private fun ShoppingLiveViewerChannelFragment.initCollectorsCollectLatestNonNull1(tabs: List<ChannelTab>) {
    // Forwards tabs unchanged, so an empty list is passed as is.
    this.tabs(tabs)
}
