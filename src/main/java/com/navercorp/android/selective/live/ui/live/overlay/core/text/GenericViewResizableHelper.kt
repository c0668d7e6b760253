/*
 * Drives resize gestures, projection calls and closing for the child with id generic_view_child
 * inside a ResizableLayout. Touch down records the layout size and, if activated, switches the
 * gesture mode. Each move resizes the layout from those recorded origins minus the drag offsets.
 * Touch up restores the default mode and updates the asset model, so calls must go down, then
 * moves, then up. Projection and close calls act only if the child is ViewProjectable, and resize
 * notices go only to an OnAndroidViewResizedListener child.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.view.View
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManager
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ViewProjectable
import kotlin.math.roundToInt

class GenericViewResizableHelper(private val resizableLayout: ResizableLayout): IMessageBusModel {

  /**
   * Outer layout width recorded on handle touch down, margins included. It stays -1 until the
   * first touch down.
   */
  private var originWidth = -1

  private var originHeight = -1

  /**
   * The child gets the outer size minus the layout margins: 300 wide with a width margin of 20
   * becomes 280. The scale is reset to 1 before the size is set.
   */
  private fun applyProperties(resizedWidth: Int, resizedHeight: Int) {
    resizableLayout.initScale(1.0f)
    resizableLayout.setResizableChildSize(
      (resizedWidth - resizableLayout.widthMargin).toInt(),
      (resizedHeight - resizableLayout.heightMargin).toInt()
    )
    resizableLayout.applyScale()
  }

  /**
   * Does nothing when the child is absent or not ViewProjectable.
   */
  private fun requestProjection(block: (ProjectionManager.ProjectionView) -> Unit) {
    val child = resizableLayout.findViewById<View>(R.id.generic_view_child)
    if (child is ViewProjectable)
      block(child.getViewProjection())
  }

  /**
   * Unlike requestProjection, this cast throws if the child is missing or not ViewProjectable.
   */
  val rect: FilterRect
    get() = (resizableLayout.findViewById<View>(R.id.generic_view_child) as ViewProjectable).getViewProjection().projectionRect

  fun hideRect() {
    requestProjection { it.projectionRect.hide() }
  }

  /**
   * Subtracts the margins to get the child size and passes it to a listener child. With
   * useScaleInitialization, it first sets that size on the layout and rescales it; oldHeight is
   * not read.
   */
  fun performAndroidViewChanged(resizedWidth: Int,
    resizedHeight: Int, oldWidth: Int, oldHeight: Int, useScaleInitialization: Boolean = true) {
    val child = resizableLayout.findViewById<View>(R.id.generic_view_child)
    if (child is OnAndroidViewResizedListener) {
      val childWidth = (resizedWidth - resizableLayout.widthMargin).toInt()
      val childHeight = (resizedHeight - resizableLayout.heightMargin).toInt()
      if (useScaleInitialization) {
        resizableLayout.setResizableChildSize(childWidth, childHeight)
        // Scale is multiplied by oldWidth / resizedWidth; for example, scale 1.0, old 200 and new
        // 400 give 0.5.
        resizableLayout.initScale(resizableLayout.getScale() * oldWidth / resizedWidth)
      }
      child.onAndroidViewResized(childWidth, childHeight)
    }
  }

  fun performCloseButtonClick() {
    val child = resizableLayout.findViewById<View>(R.id.generic_view_child)
    if (child is ViewProjectable)
      child.close()
  }

  fun performHandleTouchDown() {
    // Switch to the resize gesture mode while the handle is held
    if (resizableLayout.activated.value == true)
      resizableLayout.setGestureMode(3)

    resizableLayout.isTouchMove.setValue(true)
    // The origins are the full layout params size, which applyProperties later reduces by the
    // margins.
    originWidth = resizableLayout.getLayoutParams().width
    originHeight = resizableLayout.getLayoutParams().height
  }

  /**
   * A drag shrinks the layout as dx and dy grow. Width is originWidth - dx, rounded, then clamped
   * to min and max pixel size plus margin. For example, origin 300, dx -50, margin 20, min 100 and
   * max 500 give 350 within [120, 520]. Every move also clears fitted and pauses the defocus
   * timer.
   */
  fun performHandleTouchMove(dx: Float, dy: Float) {
    resizableLayout.fitted.setValue(false)
    sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_STOP_TIMER_DEFOCUS_ALL_VIEW_AND_SEEK)
    applyProperties(
      (originWidth - dx).roundToInt().coerceAtLeast(
        (resizableLayout.minPixelSize + resizableLayout.widthMargin).toInt()
      ).coerceAtMost(
        (resizableLayout.maxPixelSize + resizableLayout.widthMargin).toInt()
      ),
      (originHeight - dy).roundToInt().coerceAtLeast(
        (resizableLayout.minPixelSize + resizableLayout.heightMargin).toInt()
      ).coerceAtMost(
        (resizableLayout.maxPixelSize + resizableLayout.heightMargin).toInt()
      )
    )
  }

  /**
   * Restarts the defocus timer that moves paused, then records the final size through
   * updateLiveAssetModel.
   */
  fun performHandleTouchUp() {
    sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW)
    resizableLayout.isTouchMove.setValue(false)
    // Back to the default gesture mode
    resizableLayout.setGestureMode(1)
    resizableLayout.updateLiveAssetModel()
  }

  fun showRect() {
    requestProjection { it.projectionRect.show() }
  }
}
