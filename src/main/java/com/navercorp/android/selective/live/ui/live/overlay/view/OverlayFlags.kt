/*
 * Holds the overlay's mode flags (edit mode, media controller visibility, broadcast state, gesture
 * and layer toggles) and keeps them current from message-bus events. The constructor attaches the
 * instance to the bus and resets the flags through init(), and release() detaches it. Assigning
 * isEditMode makes the shared OverlayProjector recompute its z-order assignment, and touchMode is
 * derived from that flag on each read.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions
import kr.seldedor.libs.messagebus.ThreadMode

class OverlayFlags(
    private val overlayProjector: OverlayProjector<*>
) : IMessageBusModel {
    /**
     * Kotlin runs this block before the property initializers declared below it, so those
     * initializers then assign the same defaults again; the isEditMode setter called from init()
     * already triggers reorderZOrderingAssignment during construction.
     */
    init {
        MessageBus.getInstance().attachComponent(this)

        init()
    }

    private var isMediaEffectMode = false

    internal var onEffectLayerScaleGesture = false

    private var readyModeStateSaved = false

    internal var enableFocusAndPinchZoom = true

    internal var isVisibleSettingLayer = false

    /**
     * 미디어 컨트롤러 모드
     */
    internal var mediaControllerMode = false

    /**
     * 수정 모드
     */
    internal var isEditMode = false
        /**
         * Every assignment triggers a z-order reassignment on the projector, even one that keeps
         * the same value, so init() and disableEditMode each cause one.
         */
        internal set(value) {
            field = value
            overlayProjector.reorderZOrderingAssignment()
        }

    /**
     * 브로드캐스트 시작 후 체크
     */
    internal var isBroadcastStarted = false

    /**
     * Computed on each read from isEditMode: 1 while editing, 3 otherwise.
     */
    val touchMode: Int
        get() {
            return if (isEditMode) {
                1
            } else {
                3
            }
        }

    @SubscribeOptions(events = intArrayOf(2004484299))
    fun enableEditMode() {
        isEditMode = true
    }

    @SubscribeOptions(events = intArrayOf(2004484300))
    fun disableEditMode() {
        isEditMode = false
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ON_ACTIVATED])
    fun onResizableActivated() {
        // Routes activation through the bus with the id enableEditMode subscribes to, instead of
        // setting isEditMode directly.
        sendMessage(2004484299)
    }

    /**
     * This handler and the next both take event MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED.
     * That one event sets both mediaControllerMode and isMediaEffectMode.
     */
    @SubscribeOptions(events = [LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED])
    fun onChangedMediaControllerVisibility(visibility: Boolean) {
        mediaControllerMode = visibility
    }

    @SubscribeOptions(events = [LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED])
    fun onMediaControllerVisibilityChanged(isVisible: Boolean) {
        isMediaEffectMode = isVisible
    }

    @SubscribeOptions(
        events = intArrayOf(
            2005139457
        ), thread = ThreadMode.POSTING
    )
    fun onBroadcastStarted() {
        isBroadcastStarted = true
    }

    @SubscribeOptions(
        events = intArrayOf(
            2005139458
        ), thread = ThreadMode.POSTING
    )
    fun onBroadcastStopped() {
        isBroadcastStarted = false
    }


    /**
     * Restores all eight flags to their defaults; because it is public, it can reset the state
     * after construction without attaching to the bus again.
     */
    fun init() {
        onEffectLayerScaleGesture = false
        enableFocusAndPinchZoom = true
        readyModeStateSaved = false
        isMediaEffectMode = false
        isVisibleSettingLayer = false

        mediaControllerMode = false
        isEditMode = false
        isBroadcastStarted = false
    }

    fun release() {
        MessageBus.getInstance().detachComponent(this)
    }
}
