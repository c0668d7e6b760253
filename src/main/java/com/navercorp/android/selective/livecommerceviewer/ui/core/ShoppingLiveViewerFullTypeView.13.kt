package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionLiveStatus
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.setPageSwipeEnabled
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.launch

class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    companion object {
        private val TAG = ShoppingLiveViewerFullTypeView::class.java.simpleName
    }

    /**
     * Lazy, so the string is built on first read and never rebuilt; later changes to screenUiType,
     * contentUiType or showSoftInput do not show up in it.
     */
    override val debugInfo: String by lazy {
        "viewerRequestInfo:${viewerRequestInfo.log()}" +
                " > screenUiType:${screenUiType}" +
                " > contentUiType:${contentUiType}" +
                " > isStartPipPossible:${isStartPipPossible()}" +
                " > isLiveOpenInWeb:${isLiveOpenInWeb()}" +
                " > isExitedTerminatedLive:${isExitedTerminatedLive}" +
                " > showSoftInput:${showSoftInput}" +
                " > replayViewModel?.initialArgument:${replayViewModel?.initialArgument?.videoNo}/${replayViewModel?.initialArgument?.videoId}" +
                " > viewerRequestInfo.plist:${viewerRequestInfo.plist}"
    }

    var fullDataStore: IShoppingLiveViewerFullDataStore? = null
        private set

    // Controller
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null
    private var pipManager: ShoppingLiveViewerPipManager? = null
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var shortClipViewController: ShoppingLiveViewerShortClipViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? =
        null
    private var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null

    /**
     * True between onPageSelected and onPageNotSelected. Each of those callbacks acts only when
     * this flag shows the opposite state, so a repeated callback does nothing.
     */
    private var fullyDrawnReported = false

    private var contentView: View? = null

    fun turnSoundOn(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendClick(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_SOUND_ON_BT,
            areaPosition
        )
        // Clears the shared mute flag as well as unmuting both the main and the standby player. A
        // player created later therefore starts with sound.
        ShoppingLivePrismPlayerManager.setMuted(false)
        playerManager?.setSoundOn(true)
        prismStandbyPlayerManager?.setSoundOn(true)
    }

    override fun handleBackPressed(): Boolean {
        // An open modal web view consumes the back press before any viewer content sees it.
        if (ShoppingLiveViewerSdkConfigsManager.onModalWebViewBackPressed()) {
            return true
        }

        // Checked in order and stops at the first true. A false result means nothing here handled
        // the back press.
        return liveViewModel?.handleBackPressed() == true ||
                replayViewModel?.openRelatedLiveIfAny() == true ||
                shortClipViewController?.isFragmentAttached(fragmentManager) == true
    }

    override fun onExposureChanged(exposureRatio: Float) {
        // The main and standby players both receive the same exposure ratio.
        playerManager?.onExposureChanged(exposureRatio)
        prismStandbyPlayerManager?.setExposureRatio(exposureRatio = exposureRatio)
    }

    override fun onPageNotSelected() {
        if (isFragmentDetached.not() && fullyDrawnReported) {
            ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > onPageNotSelected() > $debugInfo")

            // Cleared before the resets so that if one of them throws, the next onPageSelected
            // still runs.
            fullyDrawnReported = false

            // Errors are logged and swallowed. A throw skips the resets after it in this block.
            try {
                // Cleared, not disposed, so the container stays usable after the next selection;
                // it is disposed for good only in onDestroy.
                disposables.clear()
                replayViewModel?.resetState()
                liveViewModel?.resetState()
                shortClipViewModel?.resetState()
            } catch (e: Throwable) {
                ShoppingLiveViewerLogger.errorLog(
                    TAG,
                    "$TAG > onPageNotSelected() > isFragmentDetached:$isFragmentDetached > message:${e.message} > $debugInfo",
                    e
                )
            }
        }
    }

    fun startPip(isShowPermissionDialog: Boolean) {
        // Both the SDK UI config and this view's own check must allow PiP. If pipManager is null,
        // nothing happens.
        if (ShoppingLiveViewerSdkUiConfigsManager.isPipEnable() && isStartPipPossible()) {
            pipManager?.startPip(isShowPermissionDialog)
        }
    }

    fun showWebViewWithPip(info: ShoppingLiveViewerWebViewRequestInfo) {
        // PiP is closed before the web view is shown, in that order, within one coroutine.
        coroutineScope.launch {
            closePip()
            showWebView(info)
        }
    }

    override fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {
        if (isFragmentDetached.not() && fullyDrawnReported.not()) {
            // Error reports from here on carry the request info of the page now selected.
            ShoppingLiveViewerNeloHelper.requestInfo = viewerRequestInfo

            ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > onPageSelected() > direction:$flickingDirection > $debugInfo")

            // Set before events are bound, so a second selection callback cannot bind them twice.
            fullyDrawnReported = true

            bindEvents()

            // Each view model is told with the same direction. Any that is null is skipped.
            liveViewModel?.onPageSelected(flickingDirection = flickingDirection)
            replayViewModel?.onPageSelected(flickingDirection = flickingDirection)
            shortClipViewModel?.onPageSelected(flickingDirection = flickingDirection)
        }
    }

    override fun changeViewer(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > changeViewer > new:$viewerRequestInfo > $debugInfo")

        // The player snapshot is dropped before the switch, so none is left over from the current
        // viewer.
        ShoppingLivePlayerSnapshotHelper.clear()

        (lifecycleOwner as? Fragment)?.activity?.let { activity ->
            when (activity) {
                is ShoppingLiveViewerRootActivity -> {
                    // Only the root activity can switch content. Any other host ignores the
                    // request.
                    activity.changeLive(viewerRequestInfo)
                }

                else -> Unit
            }
        }
    }

    fun refreshContents() {
        // Swiping between pages is turned back on whenever contents are refreshed.
        setPageSwipeEnabled(enable = true)

        liveViewModel?.refresh()
        replayViewModel?.refresh()
        shortClipViewModel?.resetSoundButton()
    }

    fun resetHeaders() {
        // The cached content view is dropped together with the header state.
        contentView = null

        liveHeaderViewController?.reset()
        replayHeaderViewController?.resetLandscapeBinding()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Disposed here, so this view cannot bind events again after destroy.
        disposables.dispose()

        pipManager?.releaseSubscriptions()
        // Pager references are released so they do not outlive the owner's lifecycle.
        pagerFragment = null
        pagerViewModel = null
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.log(TAG, "onStart > $debugInfo")

        pipManager?.onActivityStopped()
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.log(TAG, "onStop > $debugInfo")

        pipManager?.onActivityDestroyed()
    }

    fun setDrawerOpened(isOpened: Boolean) {
        liveViewModel?.setDrawerOpened(isOpened = isOpened)
        replayViewModel?.setDrawerOpened(isOpened = isOpened)
        shortClipViewModel?.setDrawerOpened(isOpened = isOpened)
    }

    fun refreshByStatus() {
        // Only the first matching content type is refreshed. If none matches, nothing happens.
        when {
            viewerRequestInfo.isLive() -> {
                liveViewModel?.refreshStatus()
            }
            viewerRequestInfo.isReplay() -> {
                replayViewModel?.refreshStatus()
            }
            viewerRequestInfo.isShortClip() -> {
                shortClipViewModel?.resetSwipeGuide()
            }
        }
    }

    fun refreshLiveData() {
        liveViewModel?.reload()
    }

    fun onPipModeEntered() {
        // PiP callbacks are ignored when canHandlePipMode() is false.
        if (!canHandlePipMode()) {
            return
        }

        videoViewController?.onPipModeEntered()
        liveChatListViewController?.onPipModeEntered()
        replayChatListViewController?.onPipModeEntered()
        shortClipViewController?.onPipModeEntered()
    }

    fun getStatusString(): String? {
        // If the matching view model is null, null is passed on to the status helper. An unknown
        // content type returns null.
        return when {
            viewerRequestInfo.isLive() -> {
                ShoppingLiveSolutionLiveStatus.getStatusStringByLiveStatus(liveViewModel?.liveStatus)
            }
            viewerRequestInfo.isReplay() -> {
                ShoppingLiveSolutionLiveStatus.getStatusStringByLiveStatus(replayViewModel?.liveStatus)
            }
            viewerRequestInfo.isShortClip() -> {
                ShoppingLiveSolutionShortClipStatus.getStatusStringByShortCLipStatus(shortClipViewModel?.shortClipStatus)
            }
            else -> null
        }
    }

    fun onPipModeExited() {
        if (!canHandlePipMode()) {
            return
        }

        videoViewController?.onPipModeExited()
        liveChatListViewController?.onPipModeExited()
        replayChatListViewController?.onPipModeExited()
        shortClipViewController?.onPipModeExited()
    }
}
