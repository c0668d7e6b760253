/*
 * Extension that resumes the live: it logs the restart, sets the status to RESUME, then re-enables
 * view pager swiping.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * 라이브 재시작
 * */
fun LiveViewModel.resumeLive() {
    LiveLogger.iWithNelo("LiveViewModel", "LiveViewModel.onResume()에서 라이브 재시작")

    setLiveStatus(LiveStatus.RESUME)

    setEnableViewPagerUserSwipe(true, true)
}
