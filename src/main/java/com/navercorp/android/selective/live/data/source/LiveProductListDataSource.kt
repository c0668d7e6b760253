/*
 * Declares an RxJava contract for fetching live information by id and for submitting an update,
 * each yielding a LiveResult.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import io.reactivex.Single

interface LiveProductListDataSource {
    fun requestLiveInfo(id: Int): Single<LiveResult>
    fun requestUpdateLiveInfo(
        id: Int,
        updateInfo: LiveUpdateResult
    ): Single<LiveResult>
}
