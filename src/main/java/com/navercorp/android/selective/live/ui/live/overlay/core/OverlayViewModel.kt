package com.navercorp.android.selective.live.ui.live.overlay.core

import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.overlay.core.CameraFocusCoordinatesInfo
import com.navercorp.android.selective.live.model.live.overlay.model.GuideLineFlags
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.util.TimerManager
import java.util.concurrent.TimeUnit
import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions
import kr.seldedor.libs.messagebus.ThreadMode

/**
 * 오버레이 편집 모드, 가이드라인 표시 상태, 오버레이 안내 토스트를 관리한다.
 */
class OverlayViewModel(
    private val liveManager: LiveManager
) : ViewModel(), IMessageBusModel {

    companion object {
        private const val IMAGE_GUIDE_TOAST_MARGIN = 10f
        private const val VIDEO_GUIDE_TOAST_MARGIN = 72f
    }

    /**
     * Each once-only flag is set before its toast is shown and is never reset in this class, so
     * each toast appears at most once per view model instance.
     */
    private var hasDisplayedCopyrightToast = false
    private var hasDisplayedMediaOverlayAttachToast = false
    private var hasDisplayedTextOverlayAttachToast = false

    private val _visibleGuideLineHorizontalTop = MutableLiveData<Boolean>()
    val visibleGuideLineHorizontalTop: LiveData<Boolean> = _visibleGuideLineHorizontalTop

    private val _visibleGuideLineHorizontalCenter = MutableLiveData<Boolean>()
    val visibleGuideLineHorizontalCenter: LiveData<Boolean> = _visibleGuideLineHorizontalCenter

    private val _visibleGuideLineHorizontalBottom = MutableLiveData<Boolean>()
    val visibleGuideLineHorizontalBottom: LiveData<Boolean> = _visibleGuideLineHorizontalBottom

    private val _visibleGuideLineVerticalLeft = MutableLiveData<Boolean>()
    val visibleGuideLineVerticalLeft: LiveData<Boolean> = _visibleGuideLineVerticalLeft

    private val _visibleGuideLineVerticalCenter = MutableLiveData<Boolean>()
    val visibleGuideLineVerticalCenter: LiveData<Boolean> = _visibleGuideLineVerticalCenter

    private val _visibleGuideLineVerticalRight = MutableLiveData<Boolean>()
    val visibleGuideLineVerticalRight: LiveData<Boolean> = _visibleGuideLineVerticalRight

    private val _visibleGuideLineRotationHorizontal = MutableLiveData<Boolean>()
    val visibleGuideLineRotationHorizontal: LiveData<Boolean> = _visibleGuideLineRotationHorizontal

    private val _visibleGuideLineRotationVertical = MutableLiveData<Boolean>()
    val visibleGuideLineRotationVertical: LiveData<Boolean> = _visibleGuideLineRotationVertical

    private val _isEditMode = MutableLiveData<Boolean>()
    val isEditMode: LiveData<Boolean> = _isEditMode

    private val _updatedAssetModel = NullableMutableLiveData<LiveAssetModel>()
    val updatedAssetModel: LiveData<LiveAssetModel> = _updatedAssetModel

    private val _deletedAssetModel = MutableLiveData<LiveAssetModel>()
    val deletedAssetModel: LiveData<LiveAssetModel> = _deletedAssetModel

    /**
     * Holds the text asset being edited. It is set by updateTextOverlay and set to null when an
     * edit completes, so a second completion without a new asset does nothing.
     */
    private val _updateTextEdit = NullableMutableLiveData<LiveAssetModel>()
    val updateTextEdit: LiveData<LiveAssetModel> = _updateTextEdit

    private var needShowCopyrightToast = true

    init {
        MessageBus.getInstance().attachComponent(this)
    }

    override fun onCleared() {
        super.onCleared()
        MessageBus.getInstance().detachComponent(this)
    }

    /**
     * Called only from requestExitEditModeCommon, after the shared edit flag and the resources
     * have been reset.
     */
    private fun onAllItemDeactivated() {
        sendMessage(2004090887, true)
        sendEmptyMessage(2004484300)
    }

    private fun showCopyrightToastIfNeed() {
        if (needShowCopyrightToast && hasDisplayedCopyrightToast.not()) {
            hasDisplayedCopyrightToast = true
            LiveToastUtils.apply {
                cancelToastIfNeed(R.string.live_media_overlay_attach_toast)
                showFullSize(
                    R.string.live_copyright_toast,
                    LiveToastUtils.Position.BOTTOM,
                    R.dimen.live_studio_image_overlay_toast_bottom_margin,
                    1,
                    Gravity.START,
                    12f,
                    true
                )
            }
        }
    }

    /**
     * The early return also skips setting needShowCopyrightToast, so only the first media attach
     * turns the gate on.
     */
    private fun showMediaOverlayAttachToastIfNeed(asset: LiveAssetModel) {
        if (hasDisplayedMediaOverlayAttachToast) return
        hasDisplayedMediaOverlayAttachToast = true
        needShowCopyrightToast = true
        LiveToastUtils.apply {
            cancelToastIfNeed(R.string.live_media_overlay_attach_toast)
            showFullSize(
                R.string.live_media_overlay_attach_toast,
                LiveToastUtils.Position.BOTTOM,
                when (asset.assetType) {
                    // 동영상 에셋
                    1 -> {
                        // The bottom margin depends on the asset type: type 1 uses the video
                        // margin and every other type uses the image margin.
                        R.dimen.live_studio_video_overlay_toast_bottom_margin
                    }
                    else -> {
                        R.dimen.live_studio_image_overlay_toast_bottom_margin
                    }
                }
            )
        }
    }

    private fun showTextOverlayAttachToastIfNeed() {
        if (hasDisplayedTextOverlayAttachToast) return
        hasDisplayedTextOverlayAttachToast = true
        needShowCopyrightToast = false
        LiveToastUtils.apply {
            cancelToastIfNeed(R.string.live_text_overlay_attach_toast)
            showFullSize(
                R.string.live_text_overlay_attach_toast,
                LiveToastUtils.Position.BOTTOM,
                R.dimen.live_studio_image_overlay_toast_bottom_margin
            )
        }
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ON_ACTIVATED])
    fun enterEdit(asset: LiveAssetModel?) {
        // A null asset is dropped before any state changes. Type 4 goes to the text toast and
        // every other type goes to the media toast.
        asset ?: return
        _isEditMode.value = true

        when (asset.assetType) {
            // 텍스트 에셋
            4 -> showTextOverlayAttachToastIfNeed()
            else -> showMediaOverlayAttachToastIfNeed(asset)
        }
    }

    @SubscribeOptions(events = [2005401872])
    fun exitEdit() {
        // exitEditMode also calls this, after the shared flags have been reset.
        _isEditMode.value = false
        showCopyrightToastIfNeed()
    }

    @SubscribeOptions(
        events = [
            2005401872,
            OverlayConstants.Message.MESSAGE_WHAT_IMMEDIATE_DEFOCUS_ALL_VIEW,
            2005401926,
        ],
        thread = ThreadMode.POSTING
    )
    /**
     * The order matters. It first stops the timeout timer that onStartTimerDefocusAllView started.
     * requestExitEditModeCommon then resets the shared state, which does nothing if edit mode is
     * already off. exitEdit then updates the LiveData and the toast, and a bus message is sent
     * last.
     */
    fun exitEditMode() {
        TimerManager.stopTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE)
        requestExitEditModeCommon()
        exitEdit()
        sendEmptyMessage(2004484507)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE])
    fun onAllGuideLineGone() {
        // Hides all eight guide lines, the same set of lines that onOverlayObjectChanged writes.
        _visibleGuideLineHorizontalTop.value = false
        _visibleGuideLineHorizontalCenter.value = false
        _visibleGuideLineHorizontalBottom.value = false
        _visibleGuideLineVerticalLeft.value = false
        _visibleGuideLineVerticalCenter.value = false
        _visibleGuideLineVerticalRight.value = false
        _visibleGuideLineRotationHorizontal.value = false
        _visibleGuideLineRotationVertical.value = false
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ONCLICK_OVERLAY])
    fun onClickOverlay(e: CameraFocusCoordinatesInfo) {
        // The check reads the shared OverlayModule flag, not _isEditMode. In edit mode a tap only
        // ends editing; otherwise the tap's x and y are passed to liveManager for metering by
        // area.
        if (OverlayModule.overlayFlags.isEditMode) {
            exitEditMode()
        } else {
            liveManager.runAutoMeteringByArea(e.event.x, e.event.y)
        }
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ON_DRAW_GUIDE_LINE])
    fun onOverlayObjectChanged(guideLineFlags: GuideLineFlags) {
        // Every flag is copied as it is, so each observer receives a value on every draw message,
        // even when nothing changed.
        _visibleGuideLineHorizontalTop.value = guideLineFlags.visibleGuideLineHorizontalTop
        _visibleGuideLineHorizontalCenter.value = guideLineFlags.visibleGuideLineHorizontalCenter
        _visibleGuideLineHorizontalBottom.value = guideLineFlags.visibleGuideLineHorizontalBottom
        _visibleGuideLineVerticalLeft.value = guideLineFlags.visibleGuideLineVerticalLeft
        _visibleGuideLineVerticalCenter.value = guideLineFlags.visibleGuideLineVerticalCenter
        _visibleGuideLineVerticalRight.value = guideLineFlags.visibleGuideLineVerticalRight
        _visibleGuideLineRotationHorizontal.value =
            guideLineFlags.visibleGuideLineRotationHorizontal
        _visibleGuideLineRotationVertical.value =
            guideLineFlags.visibleGuideLineRotationVertical
    }

    @SubscribeOptions(
        events = [
            2004353054,
            2004353055,
            2004353058
        ]
    )
    fun onRemovedAppliedAsset(assetModel: LiveAssetModel) {
        // Logs a delete click through LiveCyneMex, passing the live-state and ready-state events,
        // and then publishes the removed asset. The same handler serves all three subscribed
        // message ids.
        LiveCyneMex.requestClickByLiveStatus(
            LiveAceEvent.BROADCAST_LIVING_DEL,
            LiveAceEvent.BROADCAST_LIVEREADY_DEL
        )
        _deletedAssetModel.value = assetModel
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW])
    fun onStartTimerDefocusAllView() {
        // Starts a 2000 ms timer keyed by the same constant that onTimeOut subscribes to and that
        // exitEditMode stops.
        TimerManager.startTimer(OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE, 2000L, TimeUnit.MILLISECONDS)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_TIME_OUT_EDIT_MODE])
    fun onTimeOut() {
        sendEmptyMessage(2005401872)
        showCopyrightToastIfNeed()
    }

    fun onUpdateCanceledTextEdit() {
        // Only sends a bus message; updateTextEdit keeps its stored asset.
        sendEmptyMessage(2005401880)
    }

    fun onUpdateCompletedTextEdit(animatedTextData: AnimatedTextData) {
        // Returns without sending anything when the stored value is null or is not an
        // AnimTextLiveAssetModel. Otherwise the asset is updated in place, the stored value is
        // cleared, and the same asset object is sent on the bus.
        val asset = _updateTextEdit.value as? AnimTextLiveAssetModel ?: return
        asset.update(animatedTextData)
        _updateTextEdit.value = null
        sendMessage(2004353189, asset)
    }

    @SubscribeOptions(events = [2004353184])
    fun onUpdatedAsset(asset: LiveAssetModel?) {
        // Null is dropped here, so observers never receive null through this path.
        asset ?: return
        _updatedAssetModel.value = asset
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_REQUEST_EXIT_EDIT_MODE_BY_MEDIA_CONTROLLER])
    fun requestExitEditModeCommon() {
        with(OverlayModule) {
            // Returning early when edit mode is already off lets several exit paths call this
            // without repeating the reset.
            if (overlayFlags.isEditMode.not()) return

            overlayFlags.isEditMode = false
            // Every registered resource stops taking external touch events and is set to gesture
            // mode 0.
            overlayResourcesManager.forEach { resource, _ ->
                resource.externalTouchEvent = false
                resource.setGestureMode(0)
                false
            }
            onAllItemDeactivated()
        }
    }

    @SubscribeOptions(events = [2005401894])
    fun updateTextOverlay(liveAssetModel: AnimTextLiveAssetModel) {
        // Stores the asset so that a later onUpdateCompletedTextEdit call can find it and update
        // it.
        _updateTextEdit.value = liveAssetModel
    }
}
