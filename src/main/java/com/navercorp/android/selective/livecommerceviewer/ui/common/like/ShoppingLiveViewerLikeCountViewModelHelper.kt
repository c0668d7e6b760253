/*
 * Keeps the latest like count as a read-only StateFlow and replaces it only when isGreaterThan
 * accepts the new value. Once a count is already known, a positive increase also posts a like
 * lottie event through EventBus.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.like

import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isGreaterThan
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerLikeCountViewModelHelper() {

    private val mutableLikeCount: MutableStateFlow<Long?> = MutableStateFlow(null)
    val likeCount: StateFlow<Long?> = mutableLikeCount
    
    fun updateLikeCount(
        likeCount: Long,
        isSendLikeLottieEvent: Boolean = true,
    ) {
        val currentLikeCount = mutableLikeCount.value
        // Computed from the old value before any write. A first count arriving while the value is
        // still null never posts the event. Example: current null, new 5 gives no event. Current
        // 3, new 5 posts it unless isSendLikeLottieEvent is false.
        val isNeedToLikeAnimation = (currentLikeCount != null && likeCount > 0)
        if (likeCount isGreaterThan currentLikeCount) {
            if (isNeedToLikeAnimation && isSendLikeLottieEvent) {
                EventBus.post(Events.ShoppingLiveLikeLottieEvent())
            }
            mutableLikeCount.value = likeCount
        }
    }

}
