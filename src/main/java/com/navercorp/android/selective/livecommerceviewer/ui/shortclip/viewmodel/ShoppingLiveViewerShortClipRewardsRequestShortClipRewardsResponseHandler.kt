/*
 * Handles a successful response from the v2 short-clip rewards endpoint for one short clip, using
 * short clip info fetched earlier. It logs the request, the response and the view model's current
 * reward state. It then decides whether watching rewards are available from the login state and
 * from whether all reward events are finished. Heads-up handling runs for every response, while
 * the remaining reward updates run only for logged-in users and end with a popup recheck and the
 * watching-progress update.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * Handles the response from the short-clip-rewards API request.
 *
 * @property shortClipId ID of the short clip to request rewards for.
 * @property shortClipInfoResult Previously fetched short clip information.
 * @property viewModel The parent ViewModel instance.
 */
internal class ShoppingLiveViewerShortClipRewardsRequestShortClipRewardsResponseHandler(
    private val shortClipId: Long,
    private val shortClipInfoResult: ShoppingLiveViewerShortClipResult,
    private val viewModel: ShoppingLiveViewerShortClipRewardsViewModel,
) {

    /**
     * The shortClipId and shortClipInfoResult come from the constructor, so each handler instance
     * reports against a single clip. The view model calls below run in a fixed order:
     * recheckRewardPopups comes only after handleRewardsResult, setRewardsReset and
     * applyRewardsResponseBridge.
     */
    internal fun handleRewardsResponse(response: ShoppingLiveViewerShortClipRewardsResult) {
        // The log reads activeRewardTypes.value, currentRewardResult and productReward before this
        // method updates anything, so it records the state as it was before this response.
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerShortClipRewardsViewModel.TAG,
            "API 응답(성공) : v2/shortclip/{shortclipId}/rewards - ${ShoppingLiveViewerShortClipRewardsViewModel.TAG} > " +
                    "requestShortClipRewards() : " +
                    "\n(1) 요청데이터 : shortClipId:$shortClipId " +
                    "\n(2) 응답데이터 : response:${response.toJsonString()} " +
                    "\n(3) 기타 : shortClipInfoResult:${shortClipInfoResult.toJsonString()} " +
                    "\n > shortClipInfoResult.activeRewardTypes : " +
                    shortClipInfoResult.activeRewardTypes +
                    " \n > activeRewardTypes.value : " +
                    viewModel.activeRewardTypes.value +
                    " \n > isAllRewardsEventFinished : " +
                    shortClipInfoResult.isAllRewardsEventFinished() +
                    " \n > isWatchingRewardsEventFinished : " +
                    response.isWatchingRewardsEventFinished +
                    " \n > isProductRewardsEventFinished : " +
                    response.isProductRewardsEventFinished +
                    " \n > watchingShortClipRewardResult : " +
                    viewModel.currentRewardResult.toJsonString() +
                    " \n > productShortClipRewardResult : " +
                    viewModel.productReward.toJsonString() +
                    " \n"
        )

        val isNotLoggedIn = ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn().not()
        val isRewardActive = shortClipInfoResult.isAllRewardsEventFinished().not()

        // This flag is true only when the user is logged out and a reward event is still running;
        // any logged-in user gets false here.
        viewModel.setWatchingRewardsAvailable(isAvailable = isNotLoggedIn && isRewardActive)

        // This call sits before the login check, so heads-up handling also runs for logged-out
        // users.
        viewModel.handleHeadsUpBridge(response = response)

        // For logged-out users the method stops here, and none of the result, reset, bridge, popup
        // or progress updates below are applied.
        if (isNotLoggedIn) return

        viewModel.handleRewardsResult(result = response)
        viewModel.setRewardsReset(result = response)
        viewModel.applyRewardsResponseBridge(response = response)
        viewModel.recheckRewardPopups()
        viewModel.setWatchingProgressActive(response = response)
    }
}
