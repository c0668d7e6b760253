/*
 * Sends short clip delete requests and maps their failures to short clip specific exceptions.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.Completable

internal class ShortClipListRepository {

    fun requestDeleteShortClip(id: Long): Completable {
        // Errors pass through processError before request() is applied, so subscribers receive the
        // mapped exception.
        return LiveRetrofit.shortClipApi.requestDeleteShortClip(id)
            .onErrorResumeNext { throwable ->
                processError(throwable)
            }
            .request()
    }
}
