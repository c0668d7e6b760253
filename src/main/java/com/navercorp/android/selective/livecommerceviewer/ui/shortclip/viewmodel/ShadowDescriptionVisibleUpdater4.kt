package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.e0_2

private class ShadowDescriptionVisibleUpdater4(
    private val visible: e0_2<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        // The argument only triggers a refresh; shadow description visibility comes from the
        // model.
        visible.value = model.isShadowDescriptionShown()
    }
}
