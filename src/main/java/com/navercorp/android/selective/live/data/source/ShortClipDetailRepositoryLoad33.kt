/*
 * Error callback for the same broadcast info request; it ignores the throwable and reports a
 * failed call.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.live.config.LiveSdkManager

internal object LiveInfoLoadErrorLogger : Function1<Throwable, Unit> {
  override fun invoke(it: Throwable) {
    LiveSdkManager.loggingApiCallIfNeed(false, "GET v2/broadcast/{id}/app")
  }
}
