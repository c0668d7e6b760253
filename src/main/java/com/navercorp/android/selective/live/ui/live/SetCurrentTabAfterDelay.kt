package com.navercorp.android.selective.live.ui.live

import kotlinx.coroutines.delay

/**
 * 잠시 후 현재 탭 값 다시 설정
 * */
suspend fun LiveViewModel.setCurrentTabAfterDelay() {
    delay(300L)
    // The tab is read after the 300 ms wait, so a change made during the delay is the one
    // re-applied.
    setCurrentTabValue(currentTab.value)
}
