/*
 * Observer for a String source: it ignores the value and sets visible from
 * model.isShortClipExpectedExposeAtVisible() whenever that source changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.MediatorLiveData

private class ShortClipExpectedExposeAtVisibleUpdater1(
    private val visible: MediatorLiveData<Boolean>,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        visible.value = model.isShortClipExpectedExposeAtVisible()
    }
}
