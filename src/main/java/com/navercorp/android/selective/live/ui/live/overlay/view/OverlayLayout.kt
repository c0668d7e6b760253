/*
 * A FrameLayout that hosts overlay views, resized and offset from bus events and drawn in an order
 * supplied by the z-order assigner. Its collaborators all come from OverlayModule: the touch
 * delegator sees every touch first, the object dispatcher builds overlay views, and several
 * operations are sent as bus messages rather than direct calls. Each constructor attaches the
 * layout to the MessageBus and clears the resource manager and the GIF player allocator, and
 * release() detaches it. Adding, restoring and removing assets is routed by assetType.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.FloatRange
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.GifPlayerAllocator
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions

class OverlayLayout : FrameLayout, IMessageBusModel {
    private val overlayZOrderAssigner = OverlayModule.overlayZOrderAssigner
    private val overlayObjectDispatcher = OverlayModule.overlayObjectDispatcher
    private val overlayResourcesManager = OverlayModule.overlayResourcesManager
    private val overlayTouchDelegator = OverlayModule.overlayTouchDelegator
    val layoutSizeModel = OverlayModule.layoutSizeModel

    /**
     * Secondary constructor bodies run after the property initializers, so centerFocusView already
     * exists when the bus attachment and clearing happen; the other two constructors behave the
     * same way.
     */
    constructor(context: Context) : super(context) {
        this.setChildrenDrawingOrderEnabled(true)
        MessageBus.getInstance().attachComponent(this)
        overlayResourcesManager.clear()
        GifPlayerAllocator.clear()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setChildrenDrawingOrderEnabled(true)
        MessageBus.getInstance().attachComponent(this)
        overlayResourcesManager.clear()
        GifPlayerAllocator.clear()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.setChildrenDrawingOrderEnabled(true)
        MessageBus.getInstance().attachComponent(this)
        overlayResourcesManager.clear()
        GifPlayerAllocator.clear()
    }

    /**
     * Created once per layout; the callback passed in removes the given view from this layout when
     * the dispatcher invokes it.
     */
    private val centerFocusView: LottieAnimationView =
        overlayObjectDispatcher.createCenterFocusView {
            this.removeView(it)
        }

    @SubscribeOptions(
        events = [OverlayConstants.Message.MESSAGE_WHAT_OVERLAY_LAYOUT_SIZE_CHANGED]
    )
    /**
     * The pair carries the new size and the projector whose preview layout supplies the offset;
     * the view translation and the layoutSizeModel receive the same x and y, so code reading the
     * model sees where this layout sits.
     */
    fun onCamLayoutSizeChanged(newLayoutSizeData: Pair<LayoutSize, OverlayProjector<*>>) {
        val newLayoutSize = newLayoutSizeData.first

        this.layoutParams = this.layoutParams.apply {
            width = newLayoutSize.width
            height = newLayoutSize.height
        }

        val overlayProjector = newLayoutSizeData.second

        overlayProjector.getCameraPreviewMode().previewLayoutSize.apply {
            translationX = x
            translationY = y
            layoutSizeModel.overlayLayoutTranslationX = x
            layoutSizeModel.overlayLayoutTranslationY = y
        }
    }

    /**
     * Observed with the fragment's view lifecycle owner, so updates stop when the fragment's view
     * is destroyed; every status is stored in OverlayModule, and a paused status also posts an
     * event.
     */
    fun setViewModel(
        fragment: Fragment,
        viewModel: LiveViewModel
    ) {
        viewModel.liveStatus.observe(fragment.viewLifecycleOwner) {
            OverlayModule.liveStatus = it

            if (it.isPaused()) {
                sendMessage(2004484308)
            }
        }
    }

    private var isFirstShowToast = true

    /**
     * The delegator's return value is ignored; it sees each event before the normal child
     * dispatch, which alone decides the result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        overlayTouchDelegator.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps drawing position idx to a child index. For example, with three children, if the
     * assigner returns the view at child index 2 for idx 0, that child is drawn first. A null
     * view, or a view that is not a child of this layout (indexOfChild gives -1), falls back to
     * idx, so the default order holds.
     */
    override fun getChildDrawingOrder(childCount: Int, idx: Int): Int {
        val drawingView = overlayZOrderAssigner.getOverlayLayoutViewDrawingIndex(idx)
        val i = if (drawingView != null) indexOfChild(drawingView) else idx
        return if (i != -1) i else idx
    }

    /**
     * Overridden without calling super, so this layout keeps its current visibility whatever
     * callers request.
     */
    override fun setVisibility(visibility: Int) {
        // no-op
    }

    /**
     * Fades the children rather than the layout itself, whose own alpha never changes; Lottie
     * animation views keep their alpha.
     */
    override fun setAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float) {
        for (i in 0 until childCount) {
            val child: View? = getChildAt(i)
            if (child != null && child !is LottieAnimationView) {
                child.alpha = alpha
            }
        }
    }

    /**
     * Annotated as a bus subscriber so the matching event can add a view; removeView and post
     * below follow the same pattern with their own ids.
     */
    @SubscribeOptions(events = [2005401852])
    override fun addView(child: View) {
        super.addView(child)
    }

    @SubscribeOptions(events = [2005401859])
    override fun removeView(view: View) {
        super.removeView(view)
    }

    @SubscribeOptions(events = [2005401860])
    fun post(action: () -> Unit): Boolean {
        return super.post(action)
    }

    /**
     * The delegator alone decides whether the touch is consumed; FrameLayout's own handling is
     * skipped.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return overlayTouchDelegator.onTouchEventIfSwipeDisabled(event)
    }

    /**
     * Type 1 assets go over the bus, followed by a second event carrying 0; all other types go
     * straight to the dispatcher.
     */
    fun onAddOverlayObject(obj: LiveAssetModel) {
        if (obj.assetType == 1) {
            sendMessage(2004353046, obj)
            sendMessage(2004484506, 0)
        } else {
            overlayObjectDispatcher.onAddOverlayObject(obj)
        }
    }

    /**
     * Same routing as onAddOverlayObject but without the second event, so restoring a type 1 asset
     * posts only one message.
     */
    fun restoreOverlayAsset(obj: LiveAssetModel) {
        if (obj.assetType == 1) {
            sendMessage(2004353046, obj)
        } else {
            overlayObjectDispatcher.onAddOverlayObject(obj)
        }
    }

    fun onRemoveOverlayObject(obj: LiveAssetModel) {
        // Removal always goes over the bus: types 1 and 4 each have their own event id, and every
        // other type shares a third.
        when (obj.assetType) {
            1 -> {
                sendMessage(2004353055, obj)
            }

            4 -> {
                sendMessage(2004353058, obj)
            }

            else -> {
                sendMessage(2004353054, obj)
            }
        }
    }

    /**
     * Counterpart of the attachComponent call made in each constructor.
     */
    fun release() {
        MessageBus.getInstance().detachComponent(this)
    }
}
