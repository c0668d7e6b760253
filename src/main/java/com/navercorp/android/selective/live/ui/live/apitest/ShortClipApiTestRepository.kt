/*
 * Fetches the short clip list with a single call to the shared Retrofit short clip API, passing
 * null as its argument.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.model.live.shortclip.ShortClipListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit

class ShortClipApiTestRepository {
    suspend fun requestShortClipList(): ShortClipListResult<ShortClipResult>? {
        // Retrofit's body() is null for an unsuccessful response, so callers get null.
        return LiveRetrofit.shortClipApi.requestShortClipList(null).body()
    }
}
