/*
 * Wraps two live API calls as RxJava Singles keyed by a live id, and finishes each one through the
 * shared request() extension before returning it to the caller.
 */
package com.navercorp.android.selective.live.ui.live.chat.socket

import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.model.live.socket.LiveSessionIoResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveExtraResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import io.reactivex.Single

/**
 * Holds no state; each call goes through the shared LiveRetrofit.getLiveApi().
 */
class ShoppingLiveSocketRepository {

    fun requestConnectSessionIo(liveId: Long): Single<LiveSessionIoResult> {
        return LiveRetrofit.getLiveApi().requestSessionIo(liveId).request()
    }

    fun requestLiveExtras(liveId: Long): Single<ShoppingLiveExtraResult> {
        // Both boolean arguments are fixed to true, so callers of this method cannot vary them.
        return LiveRetrofit.getLiveApi().requestLiveExtras(
            liveId,
            true,
            true,
        ).request()
    }
}
