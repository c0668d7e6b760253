/*
 * Holds reply and FAQ counts plus a fixed FAQ text, and from them decides whether the replay FAQ
 * button is shown.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

/**
 * 답글 및 FAQ 통계정보
 */
data class ShoppingLiveReplyAndFaqInfo(
    val replyCount: Int,
    val faqCount: Int,
    val fixedFaq: String?,
) {
    private fun hasReply(): Boolean = replyCount > 0
    fun hasFaq(): Boolean = faqCount > 0

    fun isFixedFaqValid(): Boolean = fixedFaq.isNotNullOrBlank()

    /**
     * The checks run in order and the first true one wins, so an external viewer shows the button
     * even with zero counts. For example, replyCount 3, faqCount 0 and a null fixedFaq give true
     * through hasReply.
     */
    fun isReplayFaqButtonVisible(): Boolean = run {
        when {
            ShoppingLiveViewerSdkConfigsManager.isExternalViewer() -> true
            hasFaq() -> true
            isFixedFaqValid() -> true
            hasReply() -> true
            else -> false
        }
    }
}
