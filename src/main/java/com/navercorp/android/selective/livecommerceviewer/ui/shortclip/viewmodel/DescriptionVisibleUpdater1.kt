package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.e0_2

private class DescriptionVisibleUpdater1(
    private val visible: e0_2<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // The string argument only triggers a refresh; visibility comes from the model.
        visible.value = model.isChannelProfileShown()
    }
}
