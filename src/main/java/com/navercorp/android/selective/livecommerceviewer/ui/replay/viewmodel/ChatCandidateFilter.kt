/*
 * Predicate over chat results: it accepts a chat only when its creation time lies between zero and
 * maxTime, both ends included.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult

/** 생성 시각이 0 이상 maxTime 이하인 채팅만 후보로 반환 */
internal class ChatCandidateFilter(private val maxTime: Long) :
    (ShoppingLiveViewerLiveChatResult) -> Boolean {
    /**
     * A null createdAtMilli becomes -1, so it is rejected, just as a negative time is.
     */
    override fun invoke(c: ShoppingLiveViewerLiveChatResult) =
        (c.createdAtMilli ?: -1L) in 0L..maxTime
}
