/*
 * Sizes the overlay to the whole app screen and places it with translations from LayoutSizeModel.
 * Both resize calls pass the screen width and the screen height plus the navigation bar height,
 * along with the layout's translation. Only the flag and ResizeMode differ between them, so
 * shrinkSize does not reduce the size it passes. Axes, text width and position conversion use the
 * screen size, while previewLayoutSize and the overlay translations come from the model.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.cameramode

import android.graphics.PointF
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraModeDescription
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraViewParams
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.model.live.overlay.view.state.ResizeMode
import com.navercorp.android.selective.live.ui.live.overlay.util.DeviceInfoUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import kotlin.math.max
import kotlin.math.min

class FullCameraMode(
    private val layoutSizeModel: LayoutSizeModel,
) : CameraMode {

    override fun fitFullSize(
        resizableLayout: ResizableLayout,
        layoutSize: LayoutSize,
        aspectRatio: Float,
    ) {
        // Height adds the navigation bar: a 2200 screen with a 130 bar passes 2330.
        resizableLayout.setResizeScale(
            true,
            DeviceInfoUtil.getAppScreenWidth().toFloat(),
            DeviceInfoUtil.getAppScreenHeight()
                .toFloat() + LayoutUtils.getNavigationBarHeight(),
            layoutSize.translationX,
            layoutSize.translationY,
            aspectRatio,
            ResizeMode.FULL
        )
    }

    override fun shrinkSize(
        resizableLayout: ResizableLayout,
        layoutSize: LayoutSize,
        aspectRatio: Float,
    ) {
        // Same size and translation as fitFullSize; only the false flag and SHRINK mode change.
        resizableLayout.setResizeScale(
            false,
            DeviceInfoUtil.getAppScreenWidth().toFloat(),
            DeviceInfoUtil.getAppScreenHeight()
                .toFloat() + LayoutUtils.getNavigationBarHeight(),
            layoutSize.translationX,
            layoutSize.translationY,
            aspectRatio,
            ResizeMode.SHRINK
        )
    }

    /**
     * Axes come from the screen, so 1080x2200 gives short 1080 and long 2200. Translation comes
     * from the model's overlay layout translation.
     */
    override val cameraModeDescription: CameraModeDescription
        get() = CameraModeDescription(
            shortAxis = min(DeviceInfoUtil.getAppScreenWidth(), DeviceInfoUtil.getAppScreenHeight())
                .toFloat(),
            longAxis = max(DeviceInfoUtil.getAppScreenWidth(), DeviceInfoUtil.getAppScreenHeight())
                .toFloat(),
            translationX = layoutSizeModel.overlayLayoutTranslationX,
            translationY = layoutSizeModel.overlayLayoutTranslationY,
        )

    override val overlayViewTranslationX: Float
        get() = layoutSizeModel.overlayLayoutTranslationX

    override val overlayViewTranslationY: Float
        get() = layoutSizeModel.overlayLayoutTranslationY

    override fun convertGlobalPointToOverlayPoint(
        globalX: Float,
        globalY: Float,
    ): PointF {
        // Global points pass through unchanged here as well.
        return PointF(globalX, globalY)
    }

    override fun convertLocationPercentToCoordinatesWhenOverlayResizing(
        cameraViewParams: CameraViewParams,
    ): PointF {
        // Same spread as the fit mode but over the screen width, then shifted back by the view's
        // translation. Screen 1080, view 300, margin 20, locationX 0.5 and translationX 40 give
        // (1080 - 280) * 0.5 - 40 = 360.
        val x = (DeviceInfoUtil.getAppScreenWidth()
            .minus(cameraViewParams.viewWidth - cameraViewParams.widthMargin))
            .times(cameraViewParams.locationX) - cameraViewParams.translationX
        val y = (DeviceInfoUtil.getAppScreenHeight()
            .minus(cameraViewParams.viewHeight - cameraViewParams.heightMargin))
            .times(cameraViewParams.locationY) - cameraViewParams.translationY
        return PointF(x, y)
    }

    override val previewLayoutSize: PointF
        get() = PointF(layoutSizeModel.layoutSize!!.translationX, layoutSizeModel.layoutSize!!.translationY)

    /**
     * Text may span the full app screen width.
     */
    override val textMaxWidth: Int
        get() = DeviceInfoUtil.getAppScreenWidth()
}
