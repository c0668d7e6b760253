package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * LIVE playback 요청 오류 재시도 처리 람다 클래스(최대 10회, 재시도마다 delay 적용).
 */
internal object ShoppingLiveViewerLiveViewModelRequestLivePlaybackForError1 : (Flowable<Throwable>) -> Publisher<*> {
    /**
     * Each error is mapped through the same object, so the error's content never changes the
     * outcome.
     */
    override fun invoke(errors: Flowable<Throwable>): Publisher<*> {
        return errors.take(10).flatMap { error ->
            ShoppingLiveViewerLiveViewModelRequestLivePlaybackForError11(error)
        }
    }
}
