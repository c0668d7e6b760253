/*
 * Observer for another Boolean source: it discards the value and sets visible from
 * model.isChannelProfileShown(), keeping all sources on one shared rule.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MediatorLiveData

private class DescriptionVisibleUpdater4(
    private val visible: MediatorLiveData<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        visible.value = model.isChannelProfileShown()
    }
}
