/*
 * Derives the reward chat notice text from live status and the live extra result. A
 * MediatorLiveData re-evaluates the notice whenever either source changes, and notice exposes it
 * with repeated values filtered out. The notice is only set to a non-empty rewardCommentNotice or
 * cleared to null by clearNotice, so a failed check keeps the previous text. The sources feed it
 * only while notice has an active observer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult

class ShoppingLiveViewerRewardChatNoticeHelper(
    private val liveStatus: LiveData<ShoppingLiveStatus?>,
    private val liveExtraResult: LiveData<ShoppingLiveExtraResult?>
) {
    private val noticeSource = MediatorLiveData<String?>()

    val notice: LiveData<String?> = noticeSource.distinctUntilChanged()

    init {
        noticeSource.addSource(liveExtraResult) {
            refreshRewardNotice(this, noticeSource)
        }
        noticeSource.addSource(liveStatus) {
            refreshRewardNotice(this, noticeSource)
        }
    }

    fun clearNotice() {
        noticeSource.value = null
    }

    private fun refreshRewardNotice(
        viewModel: ShoppingLiveViewerRewardChatNoticeHelper,
        chatRewardNotice: MediatorLiveData<String?>
    ) {
        // Requires duration reward enabled, a logged-in user, a loaded extra result and a live
        // that is started or paused; an ended live, for example, leaves the notice unchanged.
        val showNotice =
            ShoppingLiveViewerSdkUiConfigsManager.isDurationRewardEnable()
                && ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()
                && viewModel.liveExtraResult.value != null
                && (viewModel.liveStatus.value?.isStarted == true || viewModel.liveStatus.value?.isPaused == true)

        if (showNotice) {
            viewModel.liveExtraResult.value?.rewardCommentNotice?.apply {
                // An empty or null notice string is skipped, so it never overwrites the current
                // notice.
                if (isNotEmpty()) {
                    chatRewardNotice.value = this
                }
            }
        }
    }
}
