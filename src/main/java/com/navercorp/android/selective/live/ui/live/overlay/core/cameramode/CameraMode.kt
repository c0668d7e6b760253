/*
 * Defines how an overlay mode sizes a ResizableLayout for full and shrunk states and maps camera
 * view positions, axes, translations and text width into overlay space. FitCameraMode bases these
 * on the layout size held by LayoutSizeModel, and FullCameraMode bases them on the app screen
 * size.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.cameramode

import android.graphics.PointF
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraModeDescription
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraViewParams
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout

interface CameraMode {
    fun fitFullSize(resizableLayout: ResizableLayout, layoutSize: LayoutSize, aspectRatio: Float)
    fun shrinkSize(resizableLayout: ResizableLayout, layoutSize: LayoutSize, aspectRatio: Float)
    val cameraModeDescription: CameraModeDescription
    val overlayViewTranslationX: Float
    val overlayViewTranslationY: Float
    fun convertGlobalPointToOverlayPoint(globalX: Float, globalY: Float): PointF
    fun convertLocationPercentToCoordinatesWhenOverlayResizing(cameraViewParams: CameraViewParams): PointF
    val previewLayoutSize: PointF
    val textMaxWidth: Int
}
