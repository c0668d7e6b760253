/*
 * Success callback for the short clip detail request: it ignores the result and reports a
 * successful call for the GET v2/shortclip/{id} route.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult

internal object ShortClipLoadSuccessLogger : Function1<ShortClipDetailResult, Unit> {
    override fun invoke(it: ShortClipDetailResult) {
        LiveSdkManager.loggingApiCallIfNeed(true, "GET v2/shortclip/{id}")
    }
}
