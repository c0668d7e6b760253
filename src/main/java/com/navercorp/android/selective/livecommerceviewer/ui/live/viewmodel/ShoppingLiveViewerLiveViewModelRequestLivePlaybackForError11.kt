package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import io.reactivex.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * LIVE playback 요청 오류 재시도 시 3초 delay 적용 처리 람다 클래스.
 */
internal object ShoppingLiveViewerLiveViewModelRequestLivePlaybackForError11 : (Throwable) -> Publisher<Long> {
    /**
     * The throwable is ignored, so every error type gets the same 3-second result.
     */
    override fun invoke(it: Throwable): Publisher<Long> {
        return Flowable.timer(3, TimeUnit.SECONDS)
    }
}
