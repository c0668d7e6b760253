package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.e0_2

private class ShortClipExpectedExposeAtVisibleUpdater1(
    private val visible: e0_2<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // The string argument is ignored; visibility is recomputed from the model's current state.
        visible.value = model.isShortClipExpectedExposeAtVisible()
    }
}
