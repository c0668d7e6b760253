/*
 * Fits the overlay to the layout size held by LayoutSizeModel and centres it on the app screen.
 * The full and shrunk states differ only in the flag, the ResizeMode and the halving of width and
 * height, with no translation in either. Every property reads layoutSizeModel.layoutSize with !!,
 * so it must be set before any getter or conversion runs, or a NullPointerException follows.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.cameramode

import android.graphics.PointF
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraModeDescription
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraViewParams
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.model.live.overlay.view.state.ResizeMode
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import kotlin.math.max
import kotlin.math.min

class FitCameraMode(
    private val layoutSizeModel: LayoutSizeModel,
) : CameraMode {

    override fun fitFullSize(
        resizableLayout: ResizableLayout,
        layoutSize: LayoutSize,
        aspectRatio: Float,
    ) {
        resizableLayout.setResizeScale(
            true,
            layoutSize.width.toFloat(),
            layoutSize.height.toFloat(),
            0f,
            0f,
            aspectRatio,
            ResizeMode.FULL
        )
    }

    override fun shrinkSize(
        resizableLayout: ResizableLayout,
        layoutSize: LayoutSize,
        aspectRatio: Float,
    ) {
        // Shrinking halves each side, so a 1000x600 layout becomes 500x300.
        resizableLayout.setResizeScale(
            false,
            layoutSize.width / 2f,
            layoutSize.height / 2f,
            0f,
            0f,
            aspectRatio,
            ResizeMode.SHRINK
        )
    }

    /**
     * Axes come from the layout, not the screen: 600x1000 gives short 600 and long 1000, with zero
     * translation.
     */
    override val cameraModeDescription: CameraModeDescription
        get() = CameraModeDescription(
            shortAxis = min(layoutSizeModel.layoutSize!!.width, layoutSizeModel.layoutSize!!.height)
                .toFloat(),
            longAxis = max(layoutSizeModel.layoutSize!!.width, layoutSizeModel.layoutSize!!.height)
                .toFloat(),
            translationX = 0f,
            translationY = 0f
        )

    /**
     * Centres the layout horizontally: a 1080-wide screen and a 900-wide layout give 90.
     */
    override val overlayViewTranslationX: Float
        get() = (DeviceInfoUtil.getAppScreenWidth() - layoutSizeModel.layoutSize!!.width) / 2f

    override val overlayViewTranslationY: Float
        get() = (DeviceInfoUtil.getAppScreenHeight() - layoutSizeModel.layoutSize!!.height) / 2f

    /**
     * Fit mode passes global points through unchanged.
     */
    override fun convertGlobalPointToOverlayPoint(
        globalX: Float,
        globalY: Float,
    ): PointF = PointF(globalX, globalY)

    override fun convertLocationPercentToCoordinatesWhenOverlayResizing(
        cameraViewParams: CameraViewParams,
    ): PointF {
        // Scales the room left after the view minus its margin: layout 1000, view 300, margin 20
        // and locationX 0.5 give (1000 - 280) * 0.5 = 360. Unlike the full mode, no translation is
        // subtracted.
        val x = (layoutSizeModel.layoutSize!!.width.minus(
            cameraViewParams.viewWidth - cameraViewParams.widthMargin)
                ).times(cameraViewParams.locationX)
        val y = (layoutSizeModel.layoutSize!!.height.minus(
            cameraViewParams.viewHeight - cameraViewParams.heightMargin)
                ).times(cameraViewParams.locationY)
        return PointF(x, y)
    }

    /**
     * Holds the same centring offsets as overlayViewTranslationX/Y, not a size.
     */
    override val previewLayoutSize: PointF
        get() {
            val x = (DeviceInfoUtil.getAppScreenWidth() - layoutSizeModel.layoutSize!!.width) / 2f
            val y = (DeviceInfoUtil.getAppScreenHeight() - layoutSizeModel.layoutSize!!.height) / 2f
            return PointF(x, y)
        }

    override val textMaxWidth: Int
        get() = layoutSizeModel.layoutSize!!.width
}
