/*
 * Error counterpart of ShortClipLoadSuccessLogger: it ignores the throwable and reports a failed
 * call for the same route.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager

internal object ShortClipLoadErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LiveSdkManager.loggingApiCallIfNeed(false, "GET v2/shortclip/{id}")
    }
}
