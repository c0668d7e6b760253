/*
 * An AnimatedTextView that, while surfaceVisible is true, hands drawing to a
 * ViewToGLRendererHelper instead of painting its canvas directly. It exposes that helper's
 * projection to the overlay. Each constructor builds the helper, with its second flag set only
 * below Android Q, and turns on a hardware layer. It routes the helper's draw callback to the
 * normal text drawing and registers with SurfaceStatusObserver, so status changes invalidate the
 * view. close undoes this.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.navercorp.android.selective.live.model.live.overlay.tools.ProjectionManager
import com.navercorp.android.selective.live.ui.live.overlay.view.ViewProjectable

class ProjectableAnimatedTextView : AnimatedTextView, ViewProjectable, OnAndroidViewResizedListener {

  /**
   * After the first forwarded resize this becomes true, and later resizes are ignored until
   * something sets it back to false.
   */
  var lockSize = false

  private val TAG = "ProjectableAnimatedTextView"

  private val rendererHelper: ViewToGLRendererHelper

  /**
   * Pushes visibility to the helper and clears its canvas. When false, onDraw paints straight to
   * the view's canvas.
   */
  var surfaceVisible: Boolean = true
    set(value) {
      field = value
      this.rendererHelper.visible = value
      this.rendererHelper.clearCanvas()
    }

  /**
   * Kept in a field so close removes the same lambda instance that was added, since removal
   * matches by identity.
   */
  private val surfaceStatusListener: () -> Unit = {
    invalidate()
  }

  constructor(context: Context) : super(context) {
    this.rendererHelper = ViewToGLRendererHelper(
      false,
      Build.VERSION.SDK_INT < Build.VERSION_CODES.Q,
      true,
      false
    )
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    // The frame counts as completed only when the animator is idle. The canvas the helper passes
    // must not be null.
    this.rendererHelper.draw = {
      drawCompletedFrame = !animator.isActive()
      super.onDraw(it!!)
    }
    SurfaceStatusObserver.addObserver(surfaceStatusListener)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    this.rendererHelper = ViewToGLRendererHelper(
      false,
      Build.VERSION.SDK_INT < Build.VERSION_CODES.Q,
      true,
      false
    )
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    this.rendererHelper.draw = {
      drawCompletedFrame = !animator.isActive()
      super.onDraw(it!!)
    }
    SurfaceStatusObserver.addObserver(surfaceStatusListener)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    this.rendererHelper = ViewToGLRendererHelper(
      false,
      Build.VERSION.SDK_INT < Build.VERSION_CODES.Q,
      true,
      false
    )
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    this.rendererHelper.draw = {
      drawCompletedFrame = !animator.isActive()
      super.onDraw(it!!)
    }
    SurfaceStatusObserver.addObserver(surfaceStatusListener)
  }

  /**
   * Cancels the animation, frees the helper, then unregisters so later status changes no longer
   * invalidate this view.
   */
  override fun close() {
    this.animator.cancel(false)
    this.rendererHelper.free()
    SurfaceStatusObserver.removeObserver(surfaceStatusListener)
  }

  override fun getViewProjection(): ProjectionManager.ProjectionView = this.rendererHelper.viewProjection

  override fun onAndroidViewResized(newWidth: Int, newHeight: Int) {
    if (!lockSize) {
      this.rendererHelper.setAndroidViewSize(newWidth, newHeight)
      lockSize = true
    }
  }

  /**
   * When hidden, draws the completed frame directly. Otherwise drawing goes to the helper and this
   * canvas is left untouched.
   */
  override fun onDraw(canvas: Canvas) {
    if (!surfaceVisible) {
      drawCompletedFrame = true
      super.onDraw(canvas)
    } else {
      this.rendererHelper.drawToGLRenderer()
    }
  }
}
