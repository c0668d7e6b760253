/*
 * Routes overlay message-bus events to object managers chosen by asset type, and to the overlay
 * projector. Construction attaches the dispatcher to the MessageBus singleton, and the annotated
 * methods then receive events. Add, update and remove events are looked up by the model's
 * assetType. Deletion, resizing, focus and resolution events go straight to the projector, often
 * followed by a message sent back on the bus. Several asset types share one manager instance.
 * release detaches the dispatcher from the bus.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.naversdk

import android.animation.Animator
import android.content.Context
import android.view.MotionEvent

import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayPreviewSizePreset
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifProperties
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.overlay.core.LiveMediaControllerViewModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayObjectDispatcher
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.ImageOverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectUpdatable
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.TextOverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.VideoOverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.resources.ResourcesProvider
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayTouchDelegator
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout

import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions
import kr.seldedor.libs.messagebus.ThreadMode

class NaverSdkOverlayObjectDispatcherImpl(
    private val viewContext: Context,
    private val resourcesProvider: ResourcesProvider,
    private val overlayProjector: OverlayProjector<*>,
    private val overlayResourcesManager: NaverSdkOverlayResourcesManager,
    private val overlayTouchDelegator: OverlayTouchDelegator,
    private val layoutSizeModel: LayoutSizeModel,
    private val overlayZOrderAssigner: OverlayZOrderAssigner,
) : OverlayObjectDispatcher, IMessageBusModel {
    private val TAG: String = "NaverSdkOverlayObjectDispatcherImpl"

    /**
     * Holds the last preset passed to switchPreviewResolution. It starts at 720p.
     */
    private var currentResolution: OverlayPreviewSizePreset = OverlayPreviewSizePreset.SIZE_720P

    /**
     * Keyed by assetType. Only three manager instances are built, under keys 0, 1 and 4, and all
     * three share the same projector, resources manager, z-order assigner and layout size model.
     * Any lookup with a type that has no key returns null, so handlers using ?. do nothing for it.
     */
    private val overlayObjectManagers = mutableMapOf<Int, OverlayObjectManager<out LiveAssetModel, out Any, out Any, out LiveAssetModel, NaverSdkOverlayProjectorImpl>>(
        0 to ImageOverlayObjectManager(
            viewContext,
            overlayProjector,
            overlayResourcesManager,
            overlayZOrderAssigner,
            layoutSizeModel
        ),
        1 to VideoOverlayObjectManager(
            viewContext,
            overlayProjector,
            overlayResourcesManager,
            overlayZOrderAssigner,
            layoutSizeModel
        ),
        4 to TextOverlayObjectManager(
            viewContext,
            overlayProjector,
            overlayResourcesManager,
            overlayZOrderAssigner,
            layoutSizeModel
        )
    ).apply {
        // Further asset types share the image, video and text managers
        put(1008, get(0) as ImageOverlayObjectManager)
        put(1001, get(0) as ImageOverlayObjectManager)
        put(1002, get(1) as VideoOverlayObjectManager)
        put(1000, get(4) as TextOverlayObjectManager)
    }.toMap()

    /**
     * Keyed by event id so that onUpdateCanceledOverlayObject can pick a manager from the id it
     * receives. The values are nullable because they are read from overlayObjectManagers by key
     * when the dispatcher is constructed.
     */
    private val overlayUpdateCancellableObjectManagers: Map<Int, OverlayObjectManager<out LiveAssetModel, out Any, out Any, out LiveAssetModel, NaverSdkOverlayProjectorImpl>?> = mapOf(
        2005401862 to overlayObjectManagers[3],
        2005401880 to overlayObjectManagers[4],
        2004353325 to overlayObjectManagers[5]
    )

    init {
        // Kotlin runs property initialisers and init blocks in declaration order. Both manager
        // maps therefore exist before the bus can deliver to any handler.
        MessageBus.getInstance().attachComponent(this)
    }

    @SubscribeOptions(events = [2005401855], thread = ThreadMode.POSTING)
    fun onAddGiphy(gifProperties: GifProperties) {
        overlayObjectManagers[1006]?.addObject(gifProperties)
    }

    fun onAddOverlayObject(any: LiveAssetModel) {
        // The model's assetType picks the manager. For example, assetType 1001 reaches the same
        // ImageOverlayObjectManager as 0, and a type with no entry is silently ignored.
        overlayObjectManagers[any.assetType]?.addObject(any)
    }

    @SubscribeOptions(events = [2004353046], priority = 1)
    fun onAddVideoOverlayObject(videoLiveAssetModel: LiveAssetModel) {
        overlayObjectManagers[videoLiveAssetModel.assetType]?.addObject(videoLiveAssetModel)
    }

    @SubscribeOptions(events = [2005401601], priority = 2)
    fun onAddVideoOverlayObjectByVod(videoLiveAssetModel: VideoLiveAssetModel) {
        // Same routing as onAddVideoOverlayObject, but it takes the narrower VideoLiveAssetModel
        // payload.
        overlayObjectManagers[videoLiveAssetModel.assetType]?.addObject(videoLiveAssetModel)
    }

    @SubscribeOptions(
        events = [
            2005401880,
            2005401862,
            2004353325
        ],
        withEventType = true
    )
    fun onUpdateCanceledOverlayObject(
        event: Int,
        any: Any?,
    ) {
        // The event id arrives as the first parameter and selects the manager. The payload is
        // passed on unchanged, null included.
        overlayUpdateCancellableObjectManagers[event]?.cancelUpdateObject(any)
    }

    @SubscribeOptions(events = [LiveMediaControllerViewModel.MESSAGEWHAT_MEDIA_CONTROLLER_VISIBILITY_CHANGED_DIRECTLY])
    fun deleteMyStudioAssets() {
        // Removes only these five types. Type 1006 and the base types 0, 1 and 4 are left in
        // place.
        overlayProjector.removeOverlayProjectionObjectByType(
            setOf(
                1000,
                1001,
                1002,
                1004,
                1008
            )
        )
    }

    @SubscribeOptions(events = [2005401686])
    fun deleteGiphyAssets() {
        // Removes only objects of type 1006.
        overlayProjector.removeOverlayProjectionObjectByType(setOf(1006))
    }

    @SubscribeOptions(events = [2005401813], priority = 0)
    fun deleteAllAssetsByOnClickPlayButton() {
        // Unlike the typed deletions, this removes by handing the whole manager map to the
        // projector.
        handleToDeleteAllAssets()
    }

    @SubscribeOptions(events = [2004353189, 2004353180, 2004353182])
    fun onUpdateOverlayObject(any: OverlayObjectUpdatable) {
        // The update payload carries its own assetType, so it uses the same lookup as adding.
        overlayObjectManagers[any.assetType]?.updateObject(any)
    }

    @SubscribeOptions(events = [2004353054, 2004353055, 2004353058])
    fun onRemoveOverlayObject(any: LiveAssetModel) {
        overlayObjectManagers[any.assetType]?.removeObject(any)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_EXAMINE_DEFOCUS_ALL_VIEW])
    fun onExamineDefocusAllView() {
        overlayProjector.examineDefocusAllView()
    }

    @SubscribeOptions(events = [2005401868])
    fun onCamLayoutSizeChanged() {
        overlayResourcesManager.forEach { resizableLayout, _ ->
            val layoutSize = layoutSizeModel.layoutSize ?: LayoutSize()
            resizableLayout.setPreviewLayoutSize(layoutSize)
            false
        }
        // Runs after all layouts are resized. The pair carries the model's raw layoutSize, which
        // may be null, rather than the default used above. The projector then recomputes for the
        // new surface ratio.
        sendMessage(OverlayConstants.Message.MESSAGE_WHAT_OVERLAY_LAYOUT_SIZE_CHANGED, layoutSizeModel.layoutSize to overlayProjector)
        overlayProjector.onSurfaceRatioChanged()
    }

    @SubscribeOptions(events = [2005139513, 2005139514])
    fun onPreviewResolution1080pTo720pChanged() {
        // Both event ids lead to the same 1080p to 720p switch.
        switchPreviewResolution(OverlayPreviewSizePreset.SIZE_1080P, OverlayPreviewSizePreset.SIZE_720P)
    }

    @SubscribeOptions(events = [2005139498])
    fun onPreviewResolution720pTo1080pChanged() {
        switchPreviewResolution(OverlayPreviewSizePreset.SIZE_720P, OverlayPreviewSizePreset.SIZE_1080P)
    }

    @SubscribeOptions(events = [2005401867])
    fun onResizableSizeChanged(resizableInfo: ResizableInfo) {
        overlayProjector.updateResizableSize(resizableInfo)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ON_TOUCH_SWIPE_ENABLED])
    fun onTouchEventIfSwipeEnabled(event: MotionEvent) {
        overlayTouchDelegator.onTouchEventIfSwipeEnabled(event)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_FIT_FULLSIZE])
    fun fitFullSize(resizableLayout: ResizableLayout) {
        // Logs a click event chosen by live status before the projector resizes the layout.
        LiveCyneMex.requestClickByLiveStatus(
            LiveAceEvent.BROADCAST_LIVING_EXTEND,
            LiveAceEvent.BROADCAST_LIVEREADY_EXTEND
        )
        overlayProjector.fitFullSize(resizableLayout)
        // Once the layout is enlarged, asks for the timer that later defocuses all views.
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_SHRINK_SIZE])
    fun shrinkSize(resizableLayout: ResizableLayout) {
        LiveCyneMex.requestClickByLiveStatus(
            LiveAceEvent.BROADCAST_LIVING_REDUCE,
            LiveAceEvent.BROADCAST_LIVEREADY_REDUCE
        )
        overlayProjector.shrinkSize(resizableLayout)
        // Same order as fitFullSize: the layout shrinks first, then the defocus timer is
        // requested.
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_BRING_TARGET_VIEW_TO_FRONT])
    fun onBringTargetViewToFront(resizableLayout: ResizableLayout) {
        overlayProjector.bringTargetViewToFront(resizableLayout)
    }

    private fun handleToDeleteAllAssets() {
        // Gets the full map, so every manager is reachable, including aliases that point to the
        // same instance.
        overlayProjector.removeAllOverlayProjectionObjects(overlayObjectManagers)
    }

    override fun createCenterFocusView(onAnimationEndCallback: (LottieAnimationView) -> Unit): LottieAnimationView {
        // Builds a non-looping Lottie view from the animation named in a string resource. The view
        // is returned unstarted. Only the end event is handled, and the start, cancel and repeat
        // events are ignored.
        return LottieAnimationView(viewContext).apply {
            setAnimation(resourcesProvider.getString(R.string.overlay_camera_zoom_animation_json_name))
            loop(false)

            addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // this@apply is the LottieAnimationView, not the listener, so the caller
                        // receives the view it was given. Android's Animator also calls
                        // onAnimationEnd after a cancel, so the callback runs in that case too.
                        onAnimationEndCallback(this@apply)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }
            )
        }
    }

    private fun switchPreviewResolution(oldResolution: OverlayPreviewSizePreset, newResolution: OverlayPreviewSizePreset) {
        // Stores the new preset before telling the projector, then posts message 2005401870 with
        // no payload.
        currentResolution = newResolution
        overlayProjector.switchPreviewResolution(oldResolution, newResolution)
        sendEmptyMessage(2005401870)
    }

    fun release() {
        // Counterpart of the attach in init. The dispatcher stays attached to the bus until this
        // is called.
        MessageBus.getInstance().detachComponent(this)
    }
}
