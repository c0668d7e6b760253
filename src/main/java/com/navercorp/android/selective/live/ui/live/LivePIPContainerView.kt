/*
 * Shows a draggable picture-in-picture camera preview inside a FrameLayout. init proceeds only
 * when the live is on air or the host is a LiveRecordActivity. It then registers the view as a
 * lifecycle observer, takes the LiveManager from the activity's view model, installs a drag
 * handler, and starts PIP once the SurfaceView's surface exists. Dragging moves the view through
 * its translation, clamped to a range derived from screen size, container size and margin. On the
 * owner's ON_DESTROY the observer is removed and PIP is stopped.
 */
package com.navercorp.android.selective.live.ui.live

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.tools.extension.getDimen
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity
import com.navercorp.android.selective.live.ui.live.record.LiveRecordViewModel

class LivePIPContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    LifecycleObserver {

    /**
     * Translation at ACTION_DOWN; each MOVE adds the finger's total raw delta to this value rather
     * than to the current translation.
     */
    private var downPositionX = 0f

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, used as the origin for move deltas.
     */
    private var touchDownX = 0f

    private var downPositionY = 0f

    private var touchDownY = 0f

    private var lifecycleOwner: LifecycleOwner? = null

    private var activity: FragmentActivity? = null

    private var liveManager: LiveManager? = null

    /**
     * Margin counted twice in each clamp bound, once per side.
     */
    private var cameraContainerMoveMargin = getDimen(R.dimen.live_camera_container_move_start_margin)
    private val layoutLiveCameraContainerWidth = getDimen(R.dimen.layout_live_camera_container_width)
    private val layoutLiveCameraContainerHeight = getDimen(R.dimen.layout_live_camera_container_height)

    /**
     * Screen size read once when the view is built; both clamp bounds use these stored values.
     */
    private var screenWidth: Int = LayoutUtils.getScreenWidth()
    private var screenHeight: Int = LayoutUtils.getScreenHeight()

    // Clamps the translation between the most negative allowed offset and 0
    private fun adjustCameraContainerPositionX(positionX: Float): Float {
        var newPositionX = positionX
        // Example with bound -740: an input of 50 becomes 0, -900 becomes -740, and -300 is
        // returned unchanged.
        when {
            newPositionX > 0 -> {
                newPositionX = 0f
            }

            newPositionX < getMaxCameraContainerPositionX() -> {
                newPositionX = getMaxCameraContainerPositionX()
            }
        }
        return newPositionX
    }

    private fun adjustCameraContainerPositionY(positionY: Float): Float {
        var newPositionY = positionY
        when {
            newPositionY > 0 -> {
                newPositionY = 0f
            }

            newPositionY < getMaxCameraContainerPositionY() -> {
                newPositionY = getMaxCameraContainerPositionY()
            }
        }
        return newPositionY
    }

    private fun getMaxCameraContainerPositionX(): Float {
        // Example: width 300, margin 20, screen 1080 gives 300 + 40 - 1080 = -740, so translationX
        // may range from -740 to 0.
        return layoutLiveCameraContainerWidth + cameraContainerMoveMargin * 2 - screenWidth
    }

    private fun getMaxCameraContainerPositionY(): Float {
        // Same as the X bound, except the status bar height is also subtracted. This extends the
        // allowed upward travel by that height.
        return layoutLiveCameraContainerHeight + cameraContainerMoveMargin * 2 - screenHeight + LayoutUtils.getStatusBarHeight()
    }

    private fun initLiveManager() {
        // With a null activity, liveManager stays null, and the later startPip and stopPip calls
        // are skipped.
        activity?.let {
            if (it is LiveActivity) {
                liveManager = ViewModelProvider(it)[LiveViewModel::class.java].liveManager
            } else {
                liveManager = ViewModelProvider(it)[LiveRecordViewModel::class.java].liveManager
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun init(
        lifecycleOwner: LifecycleOwner,
        activity: FragmentActivity?,
    ) {
        // Returns before any setup, so no observer, touch handler or surface callback is added,
        // and the view is not made visible.
        if (!LiveStatusManager.isLiveOnAir() && activity !is LiveRecordActivity) {
            return
        }

        this.activity = activity
        this.lifecycleOwner = lifecycleOwner

        lifecycleOwner.lifecycle.addObserver(this)

        initLiveManager()

        // Raw coordinates are used because translation moves the view itself, so view-relative
        // coordinates would shift along with it.
        setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.rawX
                    touchDownY = event.rawY
                    downPositionX = translationX
                    downPositionY = translationY
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX - touchDownX
                    val moveY = event.rawY - touchDownY
                    // Example: a down translation of -100 plus a move of +150 gives 50, which is
                    // clamped to 0.
                    translationX = adjustCameraContainerPositionX(downPositionX + moveX)
                    translationY = adjustCameraContainerPositionY(downPositionY + moveY)
                }
            }
            // Consuming every event keeps MOVE events coming to this view after DOWN.
            true
        }

        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        // surfaceCreated fires each time the surface is (re)created, so startPip can run more than
        // once.
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                liveManager?.startPip(surfaceView)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })

        // The view is shown only after all setup has finished.
        visible()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        liveManager?.stopPip()
    }
}
