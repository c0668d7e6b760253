/*
 * Provides the shared base for overlay object managers: callers pass untyped objects to addObject,
 * updateObject, cancelUpdateObject and removeObject, which cast them to the subclass's type
 * parameters and forward them to the matching hook. Adding has two steps: onPreAddedObject turns
 * the input into an addable value or returns null, and only a non-null result reaches onAddObject
 * in the same call. Subclasses also get helpers that size a resizable layout from the child size
 * and surface ratios, draw a view into a bitmap, and detect and restore assets that carry a saved
 * placement.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeRoundToInt
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout

import kotlin.math.max

abstract class OverlayObjectManager<P, A, U, R, OP>(
    protected val context: Context,
    op: OverlayProjector<*>,
    protected val overlayResourcesManager: NaverSdkOverlayResourcesManager,
    protected val overlayZOrderAssigner: OverlayZOrderAssigner,
    protected val layoutSizeModel: LayoutSizeModel,
) : IMessageBusModel {
    /**
     * The cast to OP is unchecked because of type erasure, so a projector of the wrong class is
     * not rejected here. The mismatch only shows up as a ClassCastException where a subclass uses
     * the projector as its concrete type; the casts to P, U and R below behave the same way.
     */
    @Suppress("UNCHECKED_CAST")
    protected val overlayProjector: OP = op as OP

    var currentPageIndex = 0

    /**
     * Returning null stops addObject from calling onAddObject, so an implementation can drop the
     * input or add it later on its own.
     */
    protected abstract fun onPreAddedObject(preAddedObject: P): A?

    protected abstract fun onAddObject(addedObject: A)

    protected open fun onUpdateObject(updatedObject: U) {
        // Nothing to do.
    }

    open fun canDeleteWhenAllAssetRemoved(): Boolean = true

    // Update가 취소되었을 때의 처리
    protected open fun onUpdateCanceled(updateCanceledObject: Any?) {
        // Nothing to do.
    }

    protected abstract fun onRemoveObject(removedObject: R)

    @Suppress("UNCHECKED_CAST")
    fun addObject(any: Any) {
        val preAddedObject = onPreAddedObject(any as P)
        if (preAddedObject != null) {
            onAddObject(preAddedObject)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun updateObject(updatedObject: OverlayObjectUpdatable) {
        onUpdateObject(updatedObject as U)
    }

    fun cancelUpdateObject(any: Any?) {
        onUpdateCanceled(any)
    }

    @Suppress("UNCHECKED_CAST")
    fun removeObject(any: Any) {
        onRemoveObject(any as R)
    }

    /**
     * Returns the layout's pixel size as (width, height), margins included, computed from the
     * child's pixel size and a scale. If anything in the computation throws, the error is logged
     * and the unscaled child size is returned without margins.
     */
    protected fun getResizableLayoutWidthHeight(
        childWidthSize: Int,
        childHeightSize: Int,
        resizableLayout: ResizableLayout,
        initScale: Float,
        heightRatio: Float,
        widthRatio: Float,
    ): Pair<Int, Int> {
        try {
            val orientation = context.resources.configuration.orientation
            val defaultScale = DisplayUnitUtil.convertDpToPxFloat(
                context,
                OverlayConstants.DEFAULT_SHOPPING_LIVE_MEDIA_WIDTH.toFloat(),
            )
            val defaultScale2 = DisplayUnitUtil.convertDpToPxFloat(
                context,
                OverlayConstants.DEFAULT_SHOPPING_LIVE_MEDIA_HEIGHT.toFloat(),
            )

            // A zero or negative initScale means no saved scale. The longer side is then fitted to the
            // default media size, with height used only when it is strictly larger.
            val scale = if (initScale <= 0f) {
                if (childHeightSize > childWidthSize) {
                    defaultScale2 / childHeightSize
                } else {
                    defaultScale / childWidthSize
                }
            } else {
                initScale
            }

            val minPixelSize = resizableLayout.minPixelSize
            return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait: the surface ratio is applied to the height.
                val overlayHeightRatio = heightRatio / widthRatio
                // minScale is the smallest scale at which both scaled sides reach minPixelSize.
                // For a 400x200 child, minPixelSize 100 and equal ratios, it is max(100/200,
                // 100/400) = 0.5. With no saved scale, a smaller default is raised to 0.5, and the
                // result is 200x100 plus margins.
                val minScale = max(
                    minPixelSize / (childHeightSize.toFloat() * overlayHeightRatio),
                    minPixelSize / childWidthSize.toFloat(),
                )
                // A saved initScale is used as it is, even when it is below minScale; only the
                // computed default scale is clamped.
                val adjustedScale = if (initScale <= 0f) {
                    max(scale, minScale)
                } else {
                    scale
                }
                val width = (childWidthSize * adjustedScale + resizableLayout.widthMargin).safeRoundToInt()
                val height = (childHeightSize * adjustedScale * overlayHeightRatio + resizableLayout.heightMargin).safeRoundToInt()
                Pair(width, height)
            } else {
                // Landscape: the surface ratio is applied to the width.
                val overlayWidthRatio = widthRatio / heightRatio
                val minScale = max(
                    minPixelSize / childHeightSize.toFloat(),
                    minPixelSize / (childWidthSize.toFloat() * overlayWidthRatio),
                )
                val adjustedScale = if (initScale <= 0f) {
                    max(scale, minScale)
                } else {
                    scale
                }

                val width = (childWidthSize * adjustedScale * overlayWidthRatio + resizableLayout.widthMargin).safeRoundToInt()
                val height = (childHeightSize * adjustedScale + resizableLayout.heightMargin).safeRoundToInt()
                Pair(width, height)
            }
        } catch (e: Exception) {
            Logger.eWithNelo(TAG, "getResizableLayoutWidthHeight ==> ", e)
        }
        return Pair(childWidthSize, childHeightSize)
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws
     * if the view's width or height is zero.
     */
    protected fun getViewBitmap(view: View): Bitmap {
        // Create a bitmap with the dimensions of the view
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        // Create a Canvas object
        val canvas = Canvas(bitmap)
        val saveCount = canvas.save()

        // Shifting by the negative scroll offsets puts the view's visible scrolled content at the
        // bitmap's origin.
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        // Draw the view onto the canvas
        view.draw(canvas)

        canvas.restoreToCount(saveCount)

        return bitmap
    }

    /**
     * A positive scale marks an asset that already has a saved placement, so subclasses restore it
     * instead of computing a default position.
     */
    protected open fun isModifiedLiveAssetModel(liveAssetModel: LiveAssetModel): Boolean {
        return liveAssetModel.scale > 0
    }

    /**
     * Resets the layout's pivot before applying the asset's saved rotation.
     */
    protected fun restoreResizableState(resizableLayout: ResizableLayout, liveAssetModel: LiveAssetModel) {
        resizableLayout.initPivot()
        resizableLayout.setRotation(liveAssetModel.rotation)
    }

    companion object {
        private const val TAG = "OverlayObjectManager"
    }
}
