/*
 * Static entry points for opening the full-screen viewer or closing a viewer that is in PiP.
 * Opening goes to ShoppingLiveViewerRootActivity, either as a plain restart or with request info.
 * Closing reads the shared PiP flag kept in ShoppingLiveViewerPipManager's companion. If that flag
 * is set, it tells ShoppingLiveViewerSdkConfigsManager that PiP was removed, then posts a
 * FinishShoppingLiveViewer event on EventBus.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import android.content.Context

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity

class ShoppingLiveViewerPipFactoryWithNaverApp {
    companion object {
        private val TAG = ShoppingLiveViewerPipFactoryWithNaverApp::class.java.simpleName

        /**
         * viewerRequestInfo = null이면 RootActivity 재실행
         * viewerRequestInfo = null이 아니면 viewerRequestInfo로 전체보기로 전환
         */
        fun showShoppingLiveFullViewer2(
            context: Context,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo? = null
        ) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG, "showShoppingLiveFullViewer() > viewerRequestInfo=${viewerRequestInfo?.viewerInfoString}",
            )

            if (viewerRequestInfo == null) {
                ShoppingLiveViewerRootActivity.start(context)
            } else {
                ShoppingLiveViewerRootActivity.startWithInfo(context, viewerRequestInfo)
            }
        }

        fun finishShoppingLiveViewerPip2(context: Context, requestServiceForLog: String) {
            // isPipActive returns the companion pipMode flag. Only a manager's success or
            // mode-change dispatch sets it, so the flag stays false until some manager has
            // reported PiP.
            val isPipMode = ShoppingLiveViewerPipManager.isPipActive()

            ShoppingLiveViewerLogger.reportDebug(
                TAG, "finishShoppingLiveViewerPip() > 호출부 > pipMode:$isPipMode > $requestServiceForLog",
            )

            // Outside PiP, only the log line runs. No config call is made and nothing is posted,
            // so repeated calls add no further effect.
            if (!isPipMode) {
                return
            }

            // The config manager learns of the removal before the finish event is posted on the
            // bus.
            ShoppingLiveViewerSdkConfigsManager.onPipRemoved()

            EventBus.post(Events.FinishShoppingLiveViewer())
        }
    }
}
