/*
 * Ties one viewer activity's picture-in-picture handling to a ShoppingLiveViewerOsPipCompat
 * helper, which the constructor builds from the activity, the PiP layout binding and the request
 * info. The host forwards lifecycle calls, activity results, orientation changes and live or
 * short-clip status changes, and most are passed straight to the helper. The player-manager
 * listener callbacks give the helper the current PrismPlayer and later take it away. Success and
 * error callbacks from each PiP attempt update the companion-wide pipMode flag and reach the
 * registered ShoppingLiveViewerPipListener instances. An EventBus subscription pauses playback on
 * PausePip events until releaseSubscriptions is called.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.Lifecycle

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerPipShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerOsPipCompat.OsPipError
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setScreenOrientation
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.snackbar.ShoppingLiveCommonSnackBar

import io.reactivex.disposables.CompositeDisposable

/**
 * Pip 기본 기능을 제공하는 PipManager
 */
class ShoppingLiveViewerPipManager : ShoppingLivePrismPlayerManager.ShoppingLivePlayerMangerListener {
    private val activity: Activity
    private val requestInfo: ShoppingLiveViewerRequestInfo
    private val playerView: PrismPlayerView
    private val binding: LayoutLiveViewerPipShoppingBinding

    /**
     * Created lazily, on its first use inside the constructor. Once disposed, a
     * CompositeDisposable also disposes anything added to it later.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Assigned by createOsPipCompat during construction, but every call still goes through ?., so
     * a null helper turns each forwarded call into a no-op.
     */
    private var osPipCompat: ShoppingLiveViewerOsPipCompat? = null

    /**
     * Listeners are only ever added, and each dispatch calls them in the order they were added. A
     * listener added twice is notified twice.
     */
    private val listeners = ArrayList<ShoppingLiveViewerPipListener>()

    constructor(
        activity: Activity,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        endPrismPlayerView: PrismPlayerView,
        binding: LayoutLiveViewerPipShoppingBinding,
    ) {
        this.activity = activity
        this.requestInfo = viewerRequestInfo
        this.playerView = endPrismPlayerView

        this.binding = binding

        // Any event that is a PausePip pauses the player. The pause only has an effect while the
        // helper holds a player, that is, between onPlayerReady and onPlaybackStopped.
        disposables.add(
            EventBus.observe()
                .filter { event: Any -> isPausePipEvent(event) }
                .subscribe { event: Any? -> this.pausePlayback() },
        )

        createOsPipCompat()
    }

    fun releaseSubscriptions() {
        // After disposal, PausePip events no longer pause playback for this manager.
        disposables.dispose()
    }

    override fun onPlayerReady(player: PrismPlayer) {
        osPipCompat?.player = player
    }

    override fun onPlaybackStopped() {
        osPipCompat?.player = null
    }

    fun onActivityResumed() {
        osPipCompat?.showNotice()
    }

    fun onActivityStopped() {
        osPipCompat?.onResumeView()
    }

    fun onActivityDestroyed() {
        osPipCompat?.onPauseView()
    }

    fun onUserLeaveHint() {
        ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > onUserLeaveHint > " + requestInfo.viewerInfoString)
        // Passes false, so a NO_PERMISSION failure from an automatic leave never asks listeners to
        // open the settings screen.
        startPip(false)
    }

    private fun createOsPipCompat() {
        osPipCompat = ShoppingLiveViewerOsPipCompat(
            activity, binding, requestInfo,
            object : ShoppingLiveViewerOsPipCompat.OsPipCompatListener {
                override fun onCloseRequested() {
                    // The helper's close request reaches listeners as onPipRefreshClicked, not as
                    // a separate close callback.
                    dispatchClickPipRefresh()
                }
            },
        )
    }

    fun onActivityResult(requestCode: Int) {
        // Only the request code is checked; no result code is passed in. The helper is marked
        // pending whatever the user did on the settings screen.
        if (requestCode == PIP_PERMISSION_REQUEST_CODE) {
            osPipCompat?.markPendingPip()
        }
    }

    private fun pausePlayback() {
        ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > onPausePip > viewerId:" + requestInfo.viewerId)

        osPipCompat?.player?.pause()
    }

    fun updateLiveStatus(liveStatus: ShoppingLiveStatus) {
        osPipCompat?.updateLiveStatus(liveStatus)
    }

    fun updateShortClipStatus(status: ShoppingLiveViewerShortClipStatus) {
        osPipCompat?.updateShortClipStatus(status)
    }

    private fun dispatchPipPermissionErrorIfNeed(
        error: OsPipError,
        isShowPermissionDialog: Boolean,
    ) {
        // Every error other than NO_PERMISSION ends here without any callback.
        if (error !== OsPipError.NO_PERMISSION) {
            return
        }

        // The SDK config and the caller's flag must both allow the dialog. For example, a call
        // from onUserLeaveHint passes false and stops here.
        if (!ShoppingLiveViewerSdkConfigsManager.isUsePipPermissionDialog() || !isShowPermissionDialog) {
            return
        }

        // The lambda is only built here, not run; each listener decides whether to invoke it.
        // Running it opens the system PiP settings for this app's package, and the result comes
        // back through onActivityResult with PIP_PERMISSION_REQUEST_CODE.
        val checkPermission = {
            val intent = Intent(
                PIP_SETTINGS_ACTION,
                Uri.parse("package:" + activity.baseContext.packageName),
            )
            activity.startActivityForResult(intent, PIP_PERMISSION_REQUEST_CODE)
        }

        listeners.forEach { listener ->
            listener.onPermissionCheckRequested(checkPermission)
        }
    }

    // 여러 콜백을 날리는 함수들
    private fun dispatchClickPipRefresh() {
        ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > dispatchClickPipRefresh > " + requestInfo.viewerInfoString)

        listeners.forEach { listener ->
            listener.onPipRefreshClicked()
        }
    }

    private fun dispatchPipSuccessEvent() {
        ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > dispatchPipSuccessEvent > " + requestInfo.viewerInfoString)

        // Success sets the shared flag to true before any mode-change callback; dispatchPipEvent
        // later sets it to the mode the system reports.
        pipMode = true

        listeners.forEach { listener ->
            listener.onPipSuccess()
        }
    }

    private fun dispatchPipEvent(pip: Boolean) {
        ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > dispatchPipEvent > pip:" + pip + " > " + requestInfo.viewerInfoString)

        // The flag is updated before listeners run, so a listener that calls isPipActive sees the
        // new value.
        pipMode = pip

        listeners.forEach { listener ->
            listener.onPipModeChanged(pip)
        }
    }

    fun addPipListener(listener: ShoppingLiveViewerPipListener) {
        listeners.add(listener)
    }

    fun setThumbnailUrl(imageUrl: String) {
        osPipCompat?.loadStandbyThumbnail(imageUrl)
    }

    /**
     * 액티비티의 PIP 모드 변경에 대응한다.
     *
     * PIP 모드 변경을 감지한 경우 외부 통지 외에 처리해야 할 PiP 동작들을 처리한다.
     *
     * @param isInPictureInPictureMode PiP 모드 여부
     * @param currentState 액티비티의 Lifecycle State
     */
    fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        currentState: Lifecycle.State,
    ) {
        if (isInPictureInPictureMode) {
            ShoppingLiveViewerSdkConfigsManager.onPipStarted()
        } else {
            if (currentState === Lifecycle.State.CREATED) {  // pip 중지 상태
                ShoppingLiveViewerSdkConfigsManager.onPipRemoved()
            } else { // pip 에서 다시 originActivity의 상태로 복귀
                ShoppingLiveViewerSdkConfigsManager.onPipFinished()
            }
        }

        // The config manager is updated first, then the shared flag and listeners, and last the
        // helper.
        dispatchPipEvent(isInPictureInPictureMode)

        osPipCompat?.onPipModeChanged(isInPictureInPictureMode)
    }

    fun onOrientationChanged(isLandscape: Boolean) {
        osPipCompat?.setStandbyFillMode(isLandscape)
    }

    fun setActive(isActive: Boolean) {
        osPipCompat?.onStandbyPlayerActiveChanged(isActive)
    }

    /**
     * Pip 모드 전환을 시도한다.
     */
    fun startPip(isShowPermissionDialog: Boolean) {
        // Pip 자체 무력화
        if (!ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()) {
            return
        }

        // On Android 12 and later, setScreenOrientation(false) is applied to the activity before
        // PiP is requested.
        if (AndroidVersion.isAndroid12OrLater() ||
            AndroidVersion.isAndroid13OrLater() ||
            AndroidVersion.isAndroid14OrLater()
        ) {
            activity.setScreenOrientation(false)
        }

        // On success, the flag and listeners are updated, then any dismiss action stored on the
        // common snackbar runs. On failure, only the permission path can react. With no helper,
        // nothing happens.
        osPipCompat?.startPip(
            playerView,
            {
                ShoppingLiveViewerLogger.reportDebug(TAG, TAG + " > onPipSuccess > " + requestInfo.viewerInfoString)
                dispatchPipSuccessEvent()

                // pendingAction 이 있으면 실행한다.
                ShoppingLiveCommonSnackBar.dismissAction?.invoke()
            },
            { error: OsPipError ->
                dispatchPipPermissionErrorIfNeed(
                    error,
                    isShowPermissionDialog,
                )
            },
        )
    }

    companion object {
        private val TAG = ShoppingLiveViewerPipManager::class.java.simpleName

        /**
         * This same code launches the settings screen and is matched in onActivityResult.
         */
        const val PIP_PERMISSION_REQUEST_CODE: Int = 12000

        const val PIP_DELAY_MILLIS: Long = 500

        const val PIP_SETTLE_MILLIS: Long = 300

        /**
         * Plain constructor call, so the EventBus subscription and the helper exist as soon as
         * this returns.
         */
        fun createPipManager(
            activity: Activity,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            endPrismPlayerView: PrismPlayerView,
            binding: LayoutLiveViewerPipShoppingBinding,
        ): ShoppingLiveViewerPipManager {
            return ShoppingLiveViewerPipManager(
                activity,
                viewerRequestInfo,
                endPrismPlayerView,
                binding,
            )
        }

        /**
         * System intent action for the picture-in-picture settings screen, used with a package:
         * URI for this app.
         */
        private const val PIP_SETTINGS_ACTION = "android.settings.PICTURE_IN_PICTURE_SETTINGS"

        /**
         * A companion field, so one value is shared by every manager instance and by the factory's
         * close path.
         */
        private var pipMode: Boolean = false
            private set

        /**
         * Clears the flag directly, without notifying listeners or the config manager.
         */
        fun resetPipMode() {
            pipMode = false
        }

        /**
         * True while the viewer is shown in picture-in-picture.
         */
        fun isPIPServiceAlive(): Boolean = pipMode

        /**
         * Each text getter reads its string resource through ResourceUtils at call time; nothing
         * is cached.
         */
        fun getPipRefreshText(): String {
            return ResourceUtils.getStringResource(R.string.s3)
        }

        fun getPipRetryText(): String {
            return ResourceUtils.getStringResource(R.string.t3)
        }

        fun getPipNotAllowedText(): String {
            return ResourceUtils.getStringResource(R.string.gb)
        }

        fun getPipSettingsText(): String {
            return ResourceUtils.getStringResource(R.string.hb)
        }

        fun getPipErrorText(): String {
            return ResourceUtils.getStringResource(R.string.u3)
        }

        fun getPipFailText(): String {
            return ResourceUtils.getStringResource(R.string.v3)
        }

        // The messages the PiP window shows in place of the video, by live or short-clip status
        fun standbyMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_standby_message)
        }

        fun temporaryMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_temporary_message)
        }

        fun blindMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_blind_message)
        }

        fun shortClipReadyMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_short_clip_ready_message)
        }

        fun shortClipUnavailableMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_short_clip_unavailable_message)
        }

        fun noticeMessage(): String {
            return ResourceUtils.getStringResource(R.string.shopping_live_viewer_pip_notice_message)
        }

        /**
         * Returns the same flag as isPIPServiceAlive.
         */
        fun isPipActive(): Boolean {
            return pipMode
        }

        private fun isPausePipEvent(event: Any): Boolean {
            return event is Events.PausePip
        }
    }
}
