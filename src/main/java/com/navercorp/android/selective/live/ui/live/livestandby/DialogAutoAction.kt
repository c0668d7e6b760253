/*
 * Suspends for one second without blocking the thread, then runs the action.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import kotlinx.coroutines.delay

internal suspend fun dialogAutoAction(
    action: () -> Unit
) {
    delay(1000)

    action()
}
