/*
 * Observer for a String source: it ignores the emitted value and sets visible from
 * model.isChannelProfileShown(), so any change triggers a full recompute.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MediatorLiveData

private class DescriptionVisibleUpdater1(
    private val visible: MediatorLiveData<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        visible.value = model.isChannelProfileShown()
    }
}
