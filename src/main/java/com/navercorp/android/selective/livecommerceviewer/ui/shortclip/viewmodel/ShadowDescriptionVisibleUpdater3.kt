/*
 * Observer for a third Boolean source: it ignores what it receives and recomputes visible from
 * model.isShadowDescriptionShown() on each change.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MediatorLiveData

private class ShadowDescriptionVisibleUpdater3(
    private val visible: MediatorLiveData<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        visible.value = model.isShadowDescriptionShown()
    }
}
