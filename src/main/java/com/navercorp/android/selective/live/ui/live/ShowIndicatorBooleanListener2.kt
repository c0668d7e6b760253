/*
 * This behaves the same as the first Boolean listener: it drops the incoming value and republishes
 * the view model's isShowIndicator.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MutableLiveData

internal class ShowIndicatorBooleanListener2(
    private val liveData: MutableLiveData<Boolean>,
    private val model: LiveViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        liveData.value = model.isShowIndicator()
    }
}
