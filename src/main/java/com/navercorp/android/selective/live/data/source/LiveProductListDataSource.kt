package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import io.reactivex.i0_2

interface LiveProductListDataSource {
    fun requestLiveInfo(id: Int): i0_2<LiveResult>
    /**
     * Takes the same id as requestLiveInfo and returns the same result type.
     */
    fun requestUpdateLiveInfo(
        id: Int,
        updateInfo: LiveUpdateResult
    ): i0_2<LiveResult>
}
