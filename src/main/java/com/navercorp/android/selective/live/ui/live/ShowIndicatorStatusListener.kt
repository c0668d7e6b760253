/*
 * A LiveStatus listener that discards the status and republishes isShowIndicator through liveData;
 * setting value requires the main thread.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.live.model.live.LiveStatus

internal class ShowIndicatorStatusListener(
    private val liveData: MutableLiveData<Boolean>,
    private val model: LiveViewModel
) : (LiveStatus) -> Unit {
    override fun invoke(it: LiveStatus) {
        liveData.value = model.isShowIndicator()
    }
}
