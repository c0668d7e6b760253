/*
 * Handles a socket promotion winner update by choosing a heads-up layer for filterHeadsUpLayer. An
 * UNABLE winning status yields the zero-participants layer, whose message is the promotion name
 * followed by a string resource, and handling stops there. Otherwise, a viewer whose user id is
 * missing, blank or not in chatWinnerIdNos gets the not-winner layer, linking to the winner page.
 * A listed winner gets no layer here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionWinningStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer

internal fun ShoppingLiveSessionIoPromotionWinnerDataResult.updateSocketPromotionWinner(viewModel: ShoppingLiveViewerLiveHeadsUpViewModel) {

    if(this.winningStatus == ShoppingLivePromotionWinningStatus.UNABLE) {

        viewModel.filterHeadsUpLayer(
            ShoppingLiveHeadsUpLayer.PromotionZeroParticipants(
                message = "$name ${ResourceUtils.getString(R.string.promotion_zero_participants_message)}"
            )
        )

        return
    }

    // Null user data gives a null userId, which takes the not-winner branch, and so does a null
    // chatWinnerIdNos.
    viewModel.fullDataStore.userResultLiveData.value?.userId.also { userId ->

        // Users who are not among the chat winners get the not-winner layer
        if(userId.isNullOrBlank() || this.chatWinnerIdNos?.contains(userId) != true) {

            // A null promotion id becomes an empty string in the URL request.
            val url = ShoppingLiveViewerUrl.instance.getPromotionWinnerUrl(
                liveId = viewModel.viewerRequestInfo.viewerId,
                promotionId = id.orEmpty()
            )

            viewModel.filterHeadsUpLayer(
                ShoppingLiveHeadsUpLayer.PromotionIsNotWinner(
                    link = url
                )
            )
        }
    }
}
