/*
 * Decides, on each checkPolling call, which live-viewer polling types should run, using inherited
 * request info, live info result and error state. The first condition that holds among being
 * offline, the page not being selected, being stopped or having an error releases all polling.
 * Otherwise every polling type is re-checked in a fixed order. Chat polling is decided here from
 * live state, polling mode and live status.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper

/**
 * ShoppingLive 폴링 관련 매니저.
 */
class ShoppingLiveViewerPollingManager(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder,
) : BaseShoppingLivePollingManager(
    viewerRequestInfo = viewerRequestInfo,
    liveExtraRequestParamsHolder = liveExtraRequestParamsHolder,
    logTag = TAG
) {

    companion object {
        /**
         * TAG is also passed to the base class as logTag, so both classes log under this class's
         * simple name.
         */
        private val TAG = ShoppingLiveViewerPollingManager::class.java.simpleName
    }

    override fun checkPolling(from: String) {
        Logger.debugLog(
            TAG,
            "[$TAG]::checkPolling ==> isOffline:${NetworkCallbackHelper.isNoTransportOn()}, " +
                    "isLive:${viewerRequestInfo?.isLive}, " +
                    "onPageSelected:${isPageSelected()}, " +
                    "isBlind:${liveInfoResult?.displayType?.isLiveBlind()}, " +
                    "isStopped:${isStopped()}, " +
                    "from:$from ################> $neloLogString"
        )

        // The offline check comes first, so a lost connection releases polling even when the page
        // is selected. The per-type checks run only when none of the four conditions holds.
        when {
            NetworkCallbackHelper.isNoTransportOn() -> releasePolling()
            !isPageSelected() -> {
                Logger.debugLog(TAG, "[$TAG]::checkPolling ==> releasePolling is not selected > $neloLogString")
                releasePolling()
            }
            isStopped() -> {
                Logger.debugLog(TAG, "[$TAG]::checkPolling ==> releasePolling is stopped > $neloLogString")
                releasePolling()
            }
            // Any stored error releases polling and is reported through reportDebug, unlike the
            // other release branches, which only use debugLog.
            error != null -> {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "ShoppingLiveViewerPollingManager > checkPolling > releasePolling message : ${error?.name} > $neloLogString"
                )
                releasePolling()
            }
            else -> {

                checkLiveInfoPolling()

                checkExtraPolling()
                checkExtraLongPolling()
                checkExtraNoneStatusPolling()
                checkDtPolling()
                checkRewardCheckPolling()

                checkChatPolling()

                // Both group types go through one checker, which receives the type to evaluate.
                checkGroupLivePolling(ShoppingLiveViewerLivePollingType.LIVE_GROUP_COUNT)
                checkGroupLivePolling(ShoppingLiveViewerLivePollingType.LIVE_GROUP_INFO)
            }
        }
    }

    /**
     * Chat polling stops when isNotTrue holds for isLive or for polling mode; otherwise the live
     * status chooses. For example, isLive true, polling mode true and a status whose
     * isStopChatPolling returns false lead to startPolling(LIVE_CHAT).
     */
    private fun checkChatPolling() {
        when {
            viewerRequestInfo?.isLive.isNotTrue() -> {
                Logger.debugLog(
                    TAG,
                    "[$TAG]::checkChatPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP > $neloLogString"
                )
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_CHAT)
            }
            isPollingMode().isNotTrue() -> {
                Logger.debugLog(
                    TAG,
                    "[$TAG]::checkChatPolling::${viewerRequestInfo?.liveId} ==> isPollingMode:false:STOP > $neloLogString"
                )
                stopPolling(ShoppingLiveViewerLivePollingType.LIVE_CHAT)
            }
            // With a null status no branch matches, so this pass neither starts nor stops chat
            // polling.
            liveInfoResult?.status != null -> liveInfoResult?.status?.let { status ->
                if (status.isStopChatPolling()) {
                    Logger.debugLog(
                        TAG,
                        "[$TAG]::checkChatPolling::${viewerRequestInfo?.liveId} ==> isPollingMode:true. status:${liveInfoResult?.status}:STOP > $neloLogString"
                    )
                    stopPolling(ShoppingLiveViewerLivePollingType.LIVE_CHAT)
                } else {
                    Logger.debugLog(
                        TAG,
                        "[$TAG]::checkChatPolling::${viewerRequestInfo?.liveId} ==> isPollingMode:true:START > $neloLogString"
                    )
                    startPolling(ShoppingLiveViewerLivePollingType.LIVE_CHAT)
                }
            }
        }
    }
}
