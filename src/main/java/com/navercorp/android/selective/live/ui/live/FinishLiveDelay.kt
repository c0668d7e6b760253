package com.navercorp.android.selective.live.ui.live

import kotlinx.coroutines.delay

/**
 * 라이브 종료 딜레이
 * */
suspend fun finishLiveDelay() {
    // Suspends for 500 ms; cancelling the calling coroutine ends the wait early.
    delay(500L)
}
