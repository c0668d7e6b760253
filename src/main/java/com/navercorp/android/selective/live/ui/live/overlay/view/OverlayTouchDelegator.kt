/*
 * Routes overlay touch events to the resizable layouts held by the resources manager. Construction
 * registers this object on the message bus, and release removes it, so the two calls must be
 * paired. When touchMode is 1, every event goes to a gesture detector. Its single-tap handler
 * hit-tests all layouts and picks the one with the highest assigned z-order, then either hands
 * that layout to processJustPressed or posts a click message. Other events go to the activated
 * layout. With swipe enabled, events reach the same detector unless edit mode is on.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import com.navercorp.android.selective.live.model.live.overlay.core.CameraFocusCoordinatesInfo
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import kr.seldedor.libs.messagebus.MessageBus

/**
 * 터치 이벤트 처리 담당자
 * */
class OverlayTouchDelegator(
    context: Context,
    private val overlayFlags: OverlayFlags,
    private val overlayResourcesManager: NaverSdkOverlayResourcesManager,
    private val layoutSizeModel: LayoutSizeModel,
) : IMessageBusModel {

  private val TAG = "OverlayTouchDelegator"

  /**
   * 사용자가 실제로 터치한 영역인지 검사
   * */
  private fun isResizableLayoutHit(event: MotionEvent): Boolean {
    // One Rect is reused for every layout; the lambda is true only for an activated layout whose
    // hit rect contains the event point.
    val hitRect = Rect()
    return overlayResourcesManager.forEach { s, _ ->
      s.getHitRect(hitRect)
      s.activated.value == true && hitRect.contains(event.x.toInt(), event.y.toInt())
    }
  }

  private val resizableGestureDetector = GestureDetector(context,
      object : ResizableItemGestureListener() {
        // Runs when a tap hits no layout or hits the already activated one: an empty message is
        // posted first, then the overlay click carrying the tap event.
        override fun onResizableNotSelected(e: MotionEvent) {
          this@OverlayTouchDelegator.sendEmptyMessage(2005401650)
          this@OverlayTouchDelegator.sendMessage(OverlayConstants.Message.MESSAGE_WHAT_ONCLICK_OVERLAY,
              CameraFocusCoordinatesInfo(true, e))
        }

        // Receives the topmost hit layout, but only when that layout was not already activated.
        override fun onResizableSelected(selectedResizableLayout: ResizableLayout, e: MotionEvent) {
          selectedResizableLayout.processJustPressed()
        }
      })

  /**
   * Declared inner so the tap logic can read the delegator's flags, manager and layout size;
   * onSingleTapUp is final, so subclasses supply only the two callbacks.
   */
  abstract inner class ResizableItemGestureListener : GestureDetector.SimpleOnGestureListener() {
    abstract fun onResizableNotSelected(e: MotionEvent)

    abstract fun onResizableSelected(
      selectedResizableLayout: ResizableLayout,
      e: MotionEvent
    )

    // Returns true only when a non-activated layout was selected; every other outcome returns
    // false.
    final override fun onSingleTapUp(e: MotionEvent): Boolean {
      return onOverlaySingleTapUp(e)
    }

    /**
     * 오버레이에서의 탭 처리
     * */
    private fun onOverlaySingleTapUp(e: MotionEvent): Boolean {
      val hitLayoutList = arrayListOf<ResizableLayout>()
      // If no layout size is known, no hit test runs, no callback fires and the tap returns false.
      layoutSizeModel.layoutSize?.let { params ->
        val moveX = if (overlayFlags.isEditMode) {
          0f
        } else {
          (DeviceInfoUtil.getAppScreenWidth() - params.width) / 2f
        }
        val moveY = if (overlayFlags.isEditMode) {
          0f
        } else {
          (DeviceInfoUtil.getAppScreenHeight() - params.height) / 2f
        }
        // Collects each layout whose actual touchable rect contains the shifted point; the lambda
        // returns false for every layout.
        overlayResourcesManager.forEach { s, _ ->
          if (s.isHitActualTouchableRect(e.x - moveX, e.y - moveY)) {
            hitLayoutList.add(s)
          }
          false
        }
        if (hitLayoutList.isEmpty()) {
          onResizableNotSelected(e)
          return false
        }

        // 클릭 이벤트를 처리할 레이아웃 계산
        val selectedLayout = hitLayoutList.first().let { selectedLayout ->
          var selectedResizableInfo = overlayResourcesManager.get(selectedLayout)!!
          // Keeps the layout with the strictly greatest assignedZOrder, and a tie keeps the
          // earlier layout: for z-orders 2, 5, 5 the second layout wins. The info is tracked
          // beside the accumulator because the accumulator holds only the layout.
          hitLayoutList.fold(selectedLayout) { acc, nextViewLayout ->
            val nextResizableInfo = overlayResourcesManager.get(nextViewLayout)!!
            if (selectedResizableInfo.assignedZOrder < nextResizableInfo.assignedZOrder) {
              selectedResizableInfo = nextResizableInfo
              nextViewLayout
            } else {
              acc
            }
          }
        }
        // Every layout except the selected one has its gesture mode reset to 0.
        overlayResourcesManager.forEach { s, _ ->
          if (s != selectedLayout) {
            s.setGestureMode(0)
          }
          false
        }
        // Tapping the already activated layout resets its gesture mode and is handled as a miss,
        // falling through to return false.
        if (selectedLayout.activated.value == true) {
          selectedLayout.setGestureMode(0)
          onResizableNotSelected(e)
        } else {
          onResizableSelected(selectedLayout, e)
          return true
        }
      }
      return false
    }
  }

  /**
   * Registration happens at construction; release undoes it.
   */
  init {
    MessageBus.getInstance().attachComponent(this)
  }

  /**
   * 현재 선택되어 있는 항목에 제스처 이벤트 전달
   * */
  private fun processGestureEvents(event: MotionEvent) {
    // Marks the activated layout's touch as external before forwarding the raw event to its
    // onTouchEvent.
    overlayResourcesManager.findResizable<ResizableLayout> { s -> s.activated.value!! }?.let { view ->
      view.setExternalTouchEvent(true)
      view.onTouchEvent(event)
    }
  }

  /**
   * 레이아웃 매니저가 가진 항목들에 대해서 터치 이벤트 전달 여부 제어
   * */
  private fun setResizableLayoutsTouchEnabled(enabled: Boolean) {
    overlayResourcesManager.forEach { s, _ ->
      s.isEnabled = enabled
      false
    }
  }

  /**
   * 터치 이벤트 전달
   * */
  fun dispatchTouchEvent(ev: MotionEvent) {
    // Only re-enables touch on all layouts.
    setResizableLayoutsTouchEnabled(true)
  }

  /**
   * 오버레이 제스처(이동,리사이즈) 사용 시 터치 이벤트 처리
   * */
  fun onTouchEventIfSwipeDisabled(event: MotionEvent): Boolean {
    return when (overlayFlags.touchMode) {
      // Mode 3 only posts the empty message on ACTION_DOWN and returns false, leaving the event
      // unconsumed.
      3 -> {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
          sendEmptyMessage(2005401650)
        }
        false
      }

      1 -> {
        // True when the listener consumed the event; with this listener that happens when a tap
        // selects a non-activated layout, and then the event is not forwarded to the activated
        // layout.
        val isDragging = resizableGestureDetector.onTouchEvent(event)
        return when (event.actionMasked) {
          MotionEvent.ACTION_DOWN,
          MotionEvent.ACTION_POINTER_UP,
          MotionEvent.ACTION_POINTER_DOWN,
          MotionEvent.ACTION_MOVE -> {
            if (!isDragging) {
              processGestureEvents(event)
            }
            true
          }
          MotionEvent.ACTION_UP -> {
            if (!isDragging) {
              processGestureEvents(event)
            }
            true
          }
          else -> {
            // Remaining actions, such as cancel, are consumed without forwarding.
            true
          }
        }
      }

      else -> {
        // Every other mode behaves like mode 3.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
          sendEmptyMessage(2005401650)
        }
        false
      }
    }
  }

  /**
   * 오버레이 제스처(이동,리사이즈) 사용 시 터치 이벤트 처리
   * */
  fun onTouchEventIfSwipeEnabled(event: MotionEvent) {
    // In edit mode this path ignores events entirely.
    if (overlayFlags.isEditMode) {
      return
    }
    // The detector result is dropped, so taps can still select layouts, but nothing is forwarded
    // to the activated layout.
    setResizableLayoutsTouchEnabled(true)
    resizableGestureDetector.onTouchEvent(event)
  }

  fun release() {
    MessageBus.getInstance().detachComponent(this)
  }

}
