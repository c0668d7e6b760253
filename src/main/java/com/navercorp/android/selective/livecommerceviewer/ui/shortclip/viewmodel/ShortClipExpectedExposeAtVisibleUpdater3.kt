package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.e0_2

private class ShortClipExpectedExposeAtVisibleUpdater3(
    private val visible: e0_2<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        // The Boolean argument is ignored; visibility is recomputed from the model's current
        // state.
        visible.value = model.isShortClipExpectedExposeAtVisible()
    }
}
