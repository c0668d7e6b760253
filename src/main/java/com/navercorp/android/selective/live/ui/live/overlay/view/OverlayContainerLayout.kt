/*
 * Hosts overlay views, forwards message-bus touch events to its own touch handling, and runs a
 * caller's click action outside edit mode. init() and release() bracket its bus registration.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import kr.seldedor.libs.messagebus.MessageBus
import kr.seldedor.libs.messagebus.SubscribeOptions

class OverlayContainerLayout : FrameLayout, IMessageBusModel {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun init(action: () -> Unit) {
        MessageBus.getInstance().attachComponent(this)
        setOnClickListener {
            // While edit mode is on, a tap on the container does nothing.
            if (!OverlayModule.overlayFlags.isEditMode) {
                action()
            }
        }
    }

    fun release() {
        MessageBus.getInstance().detachComponent(this)
    }

    @SubscribeOptions(events = [OverlayConstants.Message.MESSAGE_WHAT_ON_TOUCH_SWIPE_ENABLED])
    fun onTouchEventIfSwipeEnabled(event: MotionEvent) {
        // Because init() set a click listener, the view is clickable, so a forwarded down/up
        // sequence can fire that listener and its action.
        onTouchEvent(event)
    }
}
