/*
 * Maps each on-screen overlay view (a ResizableLayout) to a render-side FilterRect and keeps the
 * two in step. Each add path follows the same order: it registers the view-to-rect pair and its
 * z-order in OverlayModule's resource manager, converts the description's overlay coordinates into
 * surface coordinates in updateRect, may animate the rect, and then brings the view to the front.
 * The remove path hides the view and cleans up according to the projection type that the add path
 * returned. The two surface-by-overlay ratios are shared state: computeSurfaceToOverlayRatio
 * writes them, and updateRect and the resize paths read them. Most methods read cameraMode
 * directly, so a camera mode must be set first.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.naversdk

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.View
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayPreviewSizePreset
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.model.live.overlay.core.cameramode.CameraViewParams
import com.navercorp.android.selective.live.model.live.overlay.model.LayoutSize
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterAnimator
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.tools.Image
import com.navercorp.android.selective.live.model.live.overlay.view.model.OverlayObjectInfo
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.cameramode.CameraMode
import com.navercorp.android.selective.live.ui.live.overlay.core.cameramode.FullCameraMode
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TextResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.util.threadMain
import com.navercorp.android.selective.live.ui.live.overlay.view.HasViewProjectable
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayFlags
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ViewProjectable
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * SDK 에 특화된 오버레이 프로젝터.
 */
class NaverSdkOverlayProjectorImpl : OverlayProjector<FilterRect>() {

    /**
     * Layout size divided by surface (capture preview) size along the width. It starts at 0 until
     * computeSurfaceToOverlayRatio runs. For example, a 1920 layout side over a 1280 surface width
     * gives 1.5. updateRect divides by it, so it must be set before any rect is placed.
     */
    var surfaceByOverlayWidthRatio = 0f
    var surfaceByOverlayHeightRatio = 0f


    /**
     * Read directly by onSurfaceRatioChanged, updateRect, fitFullSize, shrinkSize and
     * switchPreviewResolution. Only getCameraPreviewMode supplies a default, so one of the two
     * camera-mode methods must run before those.
     */
    private lateinit var cameraMode: CameraMode


    private val TAG = "NaverSdkOverlayProjectorImpl"

    /**
     * Reset by removeAllOverlayProjectionObjects. setOverlayFlags must be called before that
     * method runs, or the lateinit access throws.
     */
    private lateinit var overlayFlags: OverlayFlags

    fun setOverlayFlags(_overlayFlags: OverlayFlags) {
        overlayFlags = _overlayFlags
    }

    override fun setCameraPreviewMode(cameraMode: CameraMode) {
        this.cameraMode = cameraMode
    }


    /**
     * Creates a FullCameraMode from the shared layout size model on first access when none was
     * set, and then keeps returning that same instance.
     */
    override fun getCameraPreviewMode(): CameraMode {
        if (!this::cameraMode.isInitialized) {
            val cameraMode = FullCameraMode(OverlayModule.layoutSizeModel)
            setCameraPreviewMode(cameraMode)
        }
        return cameraMode
    }


    /**
     * Does nothing but send the final message unless a capture manager and a layout size both
     * exist. The ratios are recomputed first so the resize branch uses the new values. A change in
     * orientation moves every overlay to the same relative position. A size change with the same
     * orientation resizes the overlays instead.
     */
    override fun onSurfaceRatioChanged() {
        if (AvCaptureMgrProvider.avCaptureMgr != null) {
            val layoutSize = OverlayModule.layoutSizeModel.layoutSize
            if (layoutSize != null) {
                computeSurfaceToOverlayRatio(
                    layoutSize.width,
                    layoutSize.height,
                    AvCaptureMgrProvider.avCaptureMgrPreviewSize.width,
                    AvCaptureMgrProvider.avCaptureMgrPreviewSize.height
                )

                val orientation = layoutSize.orientation
                val oldOrientation = layoutSize.oldOrientation
                if (oldOrientation != orientation) {
                    // Sends an opaque message code before any overlay is moved.
                    sendEmptyMessage(2005401870)
                    // The lambda returns false for each entry. In examineDefocusAllView the result
                    // of forEach is read as a found flag, so returning false here marks nothing.
                    OverlayModule.overlayResourcesManager.forEach { view, overlayObjectInfo ->

                        val angle = view.rotation
                        // Rotation is cleared so translations are measured in the unrotated frame.
                        // The saved angle is applied again after the move.
                        view.rotate(0f)

                        val cameraModeDescription = cameraMode.cameraModeDescription
                        // 화면 방향이 바꼈을 때, Asset 의 원본 비율을 유지하면서 이동시킨다.
                        val xRatio: Float
                        val yRatio: Float

                        // Content size is the layout size minus the margins. The free travel along
                        // an axis is the camera axis length minus this size.
                        val widthDiff = (view.layoutParams.width - view.widthMargin)
                        val heightDiff = view.layoutParams.height - view.heightMargin

                        // When orientation is 2, the short axis pairs with content width and the
                        // long axis with content height. In any other case the pairing is swapped.
                        // The x ratio uses the camera translationY and the y ratio uses the camera
                        // translationX, so the axes cross over.
                        if (layoutSize.orientation == 2) {
                            // Each ratio is the position divided by the free travel, so it is a
                            // fraction of the way across. For example, shortAxis 1080 minus
                            // content width 280 gives w = 800, and translationX 400 gives xRatio
                            // 0.5. A free travel of zero gives a ratio of 0 instead of a float
                            // division that would give NaN or infinity.
                            val w = cameraModeDescription.shortAxis - widthDiff // 여백 최대값
                            val h = cameraModeDescription.longAxis - heightDiff // 여백 최대값
                            if (w == 0f) {
                                xRatio = 0f
                            } else {
                                xRatio = (view.translationX + cameraModeDescription.translationY) / w
                            }
                            if (h == 0f) {
                                yRatio = 0f

                            } else {
                                // The top margin is added into the y position here. The later
                                // moveTo subtracts it again.
                                val translationXForOtherFitMode = cameraModeDescription.translationX + view.translationY + view.topMargin
                                yRatio = translationXForOtherFitMode / h
                            }
                        } else {
                            // This is the mirror case: the short axis is reduced by the content
                            // height and the long axis by the content width.
                            val w = cameraModeDescription.shortAxis - heightDiff // 여백 최대값
                            val h = cameraModeDescription.longAxis - widthDiff // 여백 최대값

                            if (h == 0f) {
                                xRatio = 0f
                            } else {
                                xRatio = (view.translationX + cameraModeDescription.translationY) / h
                            }
                            if (w == 0f) {
                                yRatio = 0f
                            } else {
                                val translationXForOtherFitMode = cameraModeDescription.translationX + view.translationY + view.topMargin
                                yRatio = translationXForOtherFitMode / w
                            }
                        }
                        val cameraViewParams = CameraViewParams(
                            xRatio,
                            yRatio,
                            view.layoutParams.width,
                            view.layoutParams.height,
                            view.widthMargin,
                            view.heightMargin,
                            cameraModeDescription.translationX,
                            cameraModeDescription.translationY
                        )

                        // The camera mode turns the fractional position back into coordinates for
                        // the new layout. calibrateObjectPoint then pulls back any point that
                        // landed fully off screen.
                        val point = cameraMode.convertLocationPercentToCoordinatesWhenOverlayResizing(cameraViewParams)
                        val newPoint = calibrateObjectPoint(point, view, layoutSize.width, layoutSize.height)

                        // The top margin that was added into yRatio is removed here, so the view's
                        // translation excludes it.
                        view.moveTo(newPoint.x, newPoint.y - view.topMargin, true, true, false)

                        view.rotate(angle, true, true, false)
                        // Runs after both the move and the re-rotation, so the asset model records
                        // the final position and angle.
                        view.updateLiveAssetModel()
                        false
                    }
                } else if (orientation == oldOrientation) {
                    // Runs only when the size really changed. A zero old width or height is
                    // treated as having no earlier size, and resize is skipped.
                    if ((layoutSize.width != layoutSize.oldWidth || layoutSize.height != layoutSize.oldHeight) &&
                        layoutSize.oldWidth != 0 && layoutSize.oldHeight != 0
                    ) {
                        // orientation이 동일 하고, view 사이즈가 변경되었을 때 처리
                        OverlayModule.overlayResourcesManager.forEach { view, overlayObjectInfo ->
                            view.resize(
                                layoutSize.oldWidth,
                                layoutSize.oldHeight,
                                layoutSize.width,
                                layoutSize.height,
                                surfaceByOverlayWidthRatio,
                                surfaceByOverlayHeightRatio,
                                overlayObjectInfo.rect
                            )
                            false
                        }
                    }

                }
            }
        }
        // Always sent, even when no capture manager or layout size was present.
        sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_ALL_GUIDE_LINE_GONE)
    }


    /**
     * Asset 이나, 텍스트를 이동시킬 때, 최종 결과 포인트가 화면 밖에 있는 경우를 처리
     * @return point -> 적용 가능한 좌표 값
     */
    private fun calibrateObjectPoint(
        objectPoint: PointF,
        view: ResizableLayout,
        currentScreenWidth: Int,
        currentScreenHeight: Int
    ): PointF {
        // Works on a copy, so the caller's point is not changed.
        val point = PointF(objectPoint.x, objectPoint.y)
        // Clamping is only applied when the object is entirely off screen; a partly visible
        // position is kept. For example, with a screen width of 1080 and a view width of 300, x =
        // -350 becomes 0 and x = -100 stays as it is. x = 1100 becomes 1080 minus resizableWidth.
        val width = view.width
        val height = view.height
        //최소 x 값 위치
        if (point.x <= -width) {
            point.x = 0f
        } else if (point.x >= currentScreenWidth) {
            point.x = currentScreenWidth - view.resizableWidth.toFloat()
        }

        // 최소 y 값 위치
        if (point.y <= -height) {
            point.y = 0f
        } else if (point.y >= currentScreenHeight) {
            point.y = currentScreenHeight - view.resizableHeight.toFloat()
        }
        return point
    }


    /**
     * @param newWidth : live asset 변경 대상의 view width
     * @param newHeight : live asset 변경 대상의 view height
     * @param oldWidth : live asset 변경할 previewSize width
     * @param oldHeight : live asset 변경할 previewSize height
     * @return Pair<PreviewLayoutSize, PreviewLayoutSize> first -> live asset preview layout size
     */
    private fun computeSurfaceToOverlayRatio(
        newWidth: Int,
        newHeight: Int,
        oldWidth: Int,
        oldHeight: Int
    ): Pair<Int, Int> {
        // In this method, newWidth/newHeight carry the layout size and oldWidth/oldHeight carry
        // the surface size. The layout is turned to match the surface's orientation before
        // dividing. For example, layout 1080x1920 and surface 1280x720 give 1920/1280 = 1.5 and
        // 1080/720 = 1.5, and the method returns (1920, 1080). A square surface takes the first
        // branch.
        val newLS: Pair<Int, Int>
        val surfaceW = Math.max(oldWidth, oldHeight)
        val layoutW = Math.max(newWidth, newHeight)
        val layoutH = Math.min(newWidth, newHeight)
        if (oldWidth == surfaceW) {
            surfaceByOverlayWidthRatio =
                layoutW.toFloat() / oldWidth
            surfaceByOverlayHeightRatio = layoutH.toFloat() / oldHeight
            newLS = Pair(layoutW, layoutH)
        } else {
            // The surface is portrait here, so the layout's short side divides the surface width
            // and its long side divides the surface height.
            surfaceByOverlayWidthRatio = layoutH.toFloat() / oldWidth
            surfaceByOverlayHeightRatio = layoutW.toFloat() / oldHeight
            newLS = Pair(layoutH, layoutW)
        }
        return newLS
    }


    /**
     * live asset 이 화면에서 제거 되었을 경우 처리
     */
    private fun onRemoveBitmapPostAction(
        view: ResizableLayout,
        rect: FilterRect
    ) {
        // Only Image rects are released through the image manager. Any other bitmap rect is just
        // unmapped.
        if (rect is Image) {
            AvCaptureMgrProvider.imageManager?.remove(rect)
        }
        removeResizable(view)
        view.updateLiveAssetModel()
    }


    private fun onRemoveViewPostAction(view: ResizableLayout) {
        /** 별도 livasset 에 대한 처리 */
        if (view is HasViewProjectable) {
            // View-based assets close their projectable before the mapping is dropped.
            view.viewProjectable.close()
        }
        removeResizable(view)
        view.updateLiveAssetModel()
    }


    private fun onRemoveInternalDedicatedProjectionPostAction(
        view: ResizableLayout,
        rect: FilterRect,
    ) {
        // An internal dedicated rect is hidden rather than released, because its owner keeps it.
        rect.hide()
        removeResizable(view)
        view.updateLiveAssetModel()
    }


    private fun onAddPostAction(
        view: ResizableLayout
    ) {
        view.setGestureMode(1)
    }


    /**
     * Returns early when the view is not registered or has no rect. The order counter is reset
     * first. The matching rect gets the edit-mode z-order, and for every other entry the remaining
     * orders are reassigned around the target rect. Rects are matched by identity, so only the
     * same object is treated as the target.
     */
    override fun bringTargetViewToFront(resizableLayout: ResizableLayout) {
        val rmOverlayObjectInfo =
            OverlayModule.overlayResourcesManager[resizableLayout] ?: return
        val rect = rmOverlayObjectInfo.rect ?: return
        OverlayModule.overlayZOrderAssigner.initOrderSortingCounter()
        OverlayModule.overlayResourcesManager.forEach { view, overlayObjectInfo ->
            if (overlayObjectInfo.rect === rect) {
                overlayObjectInfo.assignedZOrder = OverlayModule.overlayZOrderAssigner.getEditModeZOrder()
            } else {
                reorderZOrderingAssignmentExceptIt(rect)
            }
            false
        }
    }


    private fun playAddingOverlayAnimation(
        rect: FilterRect,
        prePlayed: (() -> Unit)?
    ) {
        // Clears earlier animations and then fades from 0 to 1 while scaling from 80% to full
        // scale. Both use the same duration of 120 with no delay. For example, a rect scale of
        // 1.25 animates from 1.0 to 1.25. prePlayed runs after setup and before the start.
        val animator = rect.animator
        animator.clearAnimation()
        animator.addAnimation(FilterAnimator.PropertyType.OPACITY, 0f, 1f, 0, 120)
        animator.addAnimation(
            FilterAnimator.PropertyType.SCALE,
            rect.scale * 0.8f,
            rect.scale,
            0,
            120
        )

        prePlayed?.invoke()

        animator.startAnimation()
    }


    private fun playRemovingOverlayAnimation(
        rect: FilterRect,
        prePlayed: (() -> Unit)?
    ) {
        // This is the reverse of the adding animation: it fades from 1 to 0 and shrinks from full
        // scale to 80%.
        val animator = rect.animator
        animator.clearAnimation()
        animator.addAnimation(FilterAnimator.PropertyType.OPACITY, 1f, 0f, 0, 120)
        animator.addAnimation(
            FilterAnimator.PropertyType.SCALE,
            rect.scale,
            rect.scale * 0.8f,
            0,
            120
        )

        prePlayed?.invoke()

        animator.startAnimation()
    }


    private fun setAddingOverlayAnimation(
        view: ResizableLayout,
        rect: FilterRect,
        postPlayed: (() -> Unit)?
    ) {
        val animator = rect.animator
        // The end action clears itself first, so it fires once and does not run again on later
        // animations of the same animator. The view work and the callback are sent through
        // threadMain. Callers install this before calling play, so the end of the animation is
        // caught.
        animator.setEndAction {
            animator.setEndAction(null)
            threadMain {
                onAddPostAction(view)
                postPlayed?.invoke()
            }
        }
    }

    private fun setRemovingOverlayAnimation(
        view: ResizableLayout,
        rect: FilterRect,
        postPlayed: (() -> Unit)?
    ) {
        val animator: FilterAnimator = rect.animator
        // When the animation ends, this frees the bitmap rect and unregisters the view, and then
        // runs postPlayed.
        animator.setEndAction {
            animator.setEndAction(null)
            threadMain {
                onRemoveBitmapPostAction(view, rect)
                postPlayed?.invoke()
            }
        }
    }


    /**
     * ZOrder 할당을 다시 한다.
     */
    override fun addOverlayProjectionObjectByInternalDedicatedProjection(
        resizableLayout: ResizableLayout,
        projectionObject: FilterRect,
        ood: OverlayObjectDescription,
        useAnimation: Boolean,
        useOnAddPostAction: Boolean,
        prePlayed: (() -> Unit)?,
        postPlayed: (() -> Unit)?
    ): OverlayProjectionObject<FilterRect> {
        // The mapping must exist before bringTargetViewToFront, which returns early for
        // unregistered views. With animation, gesture setup waits until the animation ends.
        // Without animation, it runs only if useOnAddPostAction is set. Type 2 matches the
        // internal dedicated branch of removeOverlayProjectionObject.
        putResizableToRectMapping(resizableLayout, projectionObject)
        updateRect(resizableLayout, projectionObject, ood)
        resizableLayout.applyScale()
        if (useAnimation) {
            setAddingOverlayAnimation(resizableLayout, projectionObject, postPlayed)
            playAddingOverlayAnimation(projectionObject, prePlayed)
        } else if (useOnAddPostAction) {
            onAddPostAction(resizableLayout)
        }

        bringTargetViewToFront(resizableLayout)

        return OverlayProjectionObject(projectionObject, 2)
    }

    /**
     * ZOrder 할당을 다시 한다.
     */
    override fun addOverlayProjectionObjectByBitmap(
        resizableLayout: ResizableLayout,
        bitmap: Bitmap,
        ood: OverlayObjectDescription,
        useAnimation: Boolean,
        prePlayed: (() -> Unit)?,
        postPlayed: (() -> Unit)?
    ): OverlayProjectionObject<FilterRect> {
        // Throws IllegalStateException when there is no image manager or create yields nothing. An
        // empty rect is neither registered nor fronted, but it is still returned with type 1. This
        // path never calls onAddPostAction without animation.
        val rect = AvCaptureMgrProvider.imageManager?.create(bitmap) ?: throw IllegalStateException()

        if (rect.empty()) {
            // DO NOTHING
        } else {
            putResizableToRectMapping(resizableLayout, rect)
            updateRect(resizableLayout, rect, ood)
            resizableLayout.applyScale()
            if (useAnimation) {
                setAddingOverlayAnimation(resizableLayout, rect, postPlayed)
                playAddingOverlayAnimation(rect, prePlayed)
            }

            bringTargetViewToFront(resizableLayout)
        }

        return OverlayProjectionObject(rect, 1)
    }

    private fun updateRect(
        view: ResizableLayout,
        rect: FilterRect,
        ood: OverlayObjectDescription
    ) {
        // The global point is first turned into overlay coordinates by the camera mode. The view
        // margins are then added and the result is divided by the ratios to reach surface
        // coordinates. For example, point (300, 500), margins 20 and 40, and ratios of 1.5 give
        // (213.3, 360).
        val point = cameraMode.convertGlobalPointToOverlayPoint(
            ood.x,
            ood.y
        )
        val x = (point.x + view.leftMargin) / surfaceByOverlayWidthRatio
        val y = (point.y + view.topMargin) / surfaceByOverlayHeightRatio

        // Scale is divided by the geometric mean of the two ratios. For example, ood.scale 3 with
        // ratios of 1.5 and 1.5 gives 3 / 1.5 = 2.
        val scale = ood.scale / sqrt(surfaceByOverlayWidthRatio * surfaceByOverlayHeightRatio)
        // The rect size is the content size without the view scale. For example, a width of 640
        // minus a margin of 40, divided by a scale of 2, gives 300. ood.scale must be non-zero.
        val width: Int = ((view.layoutParams.width - view.widthMargin) / ood.scale).roundToInt()
        val height: Int = ((view.layoutParams.height - view.heightMargin) / ood.scale).roundToInt()
        rect.setSize(Size(width, height))
        rect.scale = scale

        // The position is given together with the capture preview size as its reference frame.
        rect.setXY(x, AvCaptureMgrProvider.avCaptureMgrPreviewSize.width.toFloat(), y, AvCaptureMgrProvider.avCaptureMgrPreviewSize.height.toFloat())
        rect.setAngle(ood.rotation)

        rect.show()
    }

    override fun addOverlayProjectionObjectByPostProjectionView(
        resizableLayout: ResizableLayout,
        viewProjectable: ViewProjectable,
        ood: OverlayObjectDescription,
        useAnimation: Boolean,
        prePlayed: (() -> Unit)?,
        postPlayed: (() -> Unit)?
    ): OverlayProjectionObject<FilterRect> {
        // An empty projection rect is not registered. bringTargetViewToFront still runs but
        // returns early unless the view was already mapped. Otherwise gesture setup always runs
        // here. Type 0 routes removal to the view branch.
        val projectionRect = viewProjectable.getViewProjection().projectionRect
        if (projectionRect.empty()) {
            // NOTHING TODO
        } else {
            putResizableToRectMapping(resizableLayout, projectionRect)
            updateRect(resizableLayout, projectionRect, ood)
            onAddPostAction(resizableLayout)

        }

        bringTargetViewToFront(resizableLayout)
        return OverlayProjectionObject(projectionRect, 0)
    }

    override fun addOverlayProjectionObjectByPreProjectionView(
        resizableLayout: ResizableLayout,
        viewProjectable: ViewProjectable,
        ood: OverlayObjectDescription,
        useAnimation: Boolean,
        useOnAddPostAction: Boolean,
        prePlayed: (() -> Unit)?,
        postPlayed: (() -> Unit)?
    ): OverlayProjectionObject<FilterRect> {
        // Same as the post-projection path, except that gesture setup depends on
        // useOnAddPostAction.
        val projectionRect = viewProjectable.getViewProjection().projectionRect
        if (projectionRect.empty()) {
            // NOTHING TODO
        } else {
            putResizableToRectMapping(resizableLayout, projectionRect)
            updateRect(resizableLayout, projectionRect, ood)
            if(useOnAddPostAction) {
                this.onAddPostAction(resizableLayout)
            }
        }
        bringTargetViewToFront(resizableLayout)
        return OverlayProjectionObject(projectionRect, 0)
    }


    /**
     * Returns early if the view, its rect or the layout size is missing. Otherwise the camera mode
     * fits the view using the rect's rendered width-to-height ratio.
     */
    override fun fitFullSize(resizableLayout: ResizableLayout) {
        val rmOverlayObjectInfo = OverlayModule.overlayResourcesManager[resizableLayout] ?: return

        val rect = rmOverlayObjectInfo.rect ?: return

        val layoutSize = OverlayModule.layoutSizeModel.layoutSize ?: return

        val ratio = rect.renderedWidth / rect.renderedHeight
        cameraMode.fitFullSize(resizableLayout, layoutSize, ratio)
    }


    /**
     * Has the same lookups and early returns as fitFullSize, but the camera mode shrinks the view
     * instead.
     */
    override fun shrinkSize(resizableLayout: ResizableLayout) {
        val rmOverlayObjectInfo = OverlayModule.overlayResourcesManager[resizableLayout] ?: return

        val rect = rmOverlayObjectInfo.rect ?: return

        val layoutSize = OverlayModule.layoutSizeModel.layoutSize ?: return

        val ratio = rect.renderedWidth / rect.renderedHeight
        cameraMode.shrinkSize(resizableLayout, layoutSize, ratio)
    }


    override fun removeOverlayProjectionObjectByType(
        type: Set<Int>,
    ) {
        // Iterates a snapshot, so entries removed while close buttons are clicked do not disturb
        // the loop. Only entries whose overlay type is in the set are closed.
        for ((key, value) in OverlayModule.overlayResourcesManager.map.toMap()) {
            if (type.contains(value.overlayType)) {
                (key as ResizableLayout).performClickCloseButton()
            }
        }
    }

    /**
     * Type 1006 and types with no manager are skipped, and the others are closed only when their
     * manager allows it. The z-order assets, the whole resource manager (skipped entries included)
     * and the overlay flags are all reset afterward.
     */
    override fun removeAllOverlayProjectionObjects(overlayObjectManagers: Map<Int, OverlayObjectManager<*, *, *, *, *>>) {
        for ((key, value) in OverlayModule.overlayResourcesManager.map.toMap()) {
            if (value.overlayType == 1006) {
                continue
            }
            val deletable =
                overlayObjectManagers[value.overlayType]?.canDeleteWhenAllAssetRemoved()
                    ?: continue
            if (deletable) {
                (key as ResizableLayout).performClickCloseButton()
            }
        }
        OverlayModule.overlayZOrderAssigner.removeOverlayAssets()
        OverlayModule.overlayResourcesManager.clear()
        overlayFlags.init()
    }


    /**
     * Drops the view from the resource map and from the z-order table. An active view also sends
     * the two defocus messages. The final message carrying the view is always sent.
     */
    private fun removeResizable(view: ResizableLayout) {
        OverlayModule.overlayResourcesManager.remove(view)
        OverlayModule.overlayZOrderAssigner.remove(view)
        if (view.activated.value == true) {
            sendEmptyMessage(OverlayConstants.Message.MESSAGE_WHAT_STOP_TIMER_DEFOCUS_ALL_VIEW)
            sendEmptyMessage(2005401872)
        }
        sendMessage(2005401859, view)
    }


    /**
     * ResizableLayout 과 Bitmap 이 연동 되어야 하는 mapping resource 등록.
     */
    private fun putResizableToRectMapping(
        view: ResizableLayout,
        rect: FilterRect
    ): OverlayObjectInfo {
        // The current layout size is stored on the view, or an empty LayoutSize when there is
        // none. Type 1000 gets a new order only when its current order is below 6, and otherwise
        // keeps the order it has. Type 1003 takes the picked-comment order, and every other type
        // takes the next counter value. All orders are reassigned afterward.
        view.previewLayoutSize = OverlayModule.layoutSizeModel.layoutSize ?: LayoutSize()
        val overlayObjectInfo = OverlayObjectInfo(rect, view.overlayType)
        OverlayModule.overlayResourcesManager.put(view, overlayObjectInfo)

        when (view.overlayType) {
            1000 -> {
                if (rect.order < 6) {
                    rect.order = OverlayModule.overlayZOrderAssigner.getAndIncreaseOrder(
                        view,
                        1
                    )
                }
            }
            1003 -> rect.order = OverlayModule.overlayZOrderAssigner.getPickedCommentZOrder()

            else -> {
                rect.order = OverlayModule.overlayZOrderAssigner.getAndIncreaseOrder(
                    view,
                    1
                )
            }
        }

        reorderZOrderingAssignment()
        return overlayObjectInfo
    }


    override fun updateResizableSize(resizableInfo: ResizableInfo) {
        // Returns silently when no registered view equals the given one. Otherwise the rect is
        // placed again from the new position, scale and rotation.
        val pair = OverlayModule.overlayResourcesManager.findResizableAndOverlayObjectInfo<ResizableLayout>{
            it == resizableInfo.view
        } ?: return

        val ood = OverlayObjectDescription(
            resizableInfo.x,
            resizableInfo.y,
            resizableInfo.scale,
            resizableInfo.rotation
        )

        updateRect(pair.first, pair.second.rect, ood)
    }


    override fun removeOverlayProjectionObject(
        resizableLayout: ResizableLayout,
        obj: OverlayProjectionObject<FilterRect>,
        useAnimation: Boolean,
        prePlayed: (() -> Unit)?,
        postPlayed: (() -> Unit)?
    ) {
        // The view is hidden at once, even while a removal animation is still playing on the rect.
        // The projection type comes from the add methods: 0 is view-based, 1 is bitmap and 2 is
        // internal dedicated. Any other value only hides the view.
        resizableLayout.visibility = View.GONE
        when (obj.projectionType) {
            0 -> onRemoveViewPostAction(resizableLayout)
            1 -> {
                if (useAnimation) {
                    setRemovingOverlayAnimation(resizableLayout, obj.projectionObject, postPlayed)
                    playRemovingOverlayAnimation(obj.projectionObject, prePlayed)
                } else {
                    onRemoveBitmapPostAction(resizableLayout, obj.projectionObject)
                }
            }
            2 -> onRemoveInternalDedicatedProjectionPostAction(resizableLayout, obj.projectionObject)
        }
    }

    override fun examineDefocusAllView() {
        // The forEach result is used as whether any view is active. A null activated value throws
        // here. The defocus message is sent only when no view is active.
        val foundActived = OverlayModule.overlayResourcesManager.forEach { key, info ->
            key.activated.value!!
        }
        if (!foundActived) {
            sendEmptyMessage(2005401872)
        }
    }


    override fun switchPreviewResolution(
        oldResolution: OverlayPreviewSizePreset,
        newResolution: OverlayPreviewSizePreset
    ) {
        val layoutSize = OverlayModule.layoutSizeModel.layoutSize ?: return

        // Both presets are read for the current orientation, and the scale ratio comes from the
        // widths only. For example, 1280 to 1920 gives 1.5. The surface ratios are recomputed
        // against the new size before any rect changes.
        val sizeOld = oldResolution.previewSizeByOrientation[layoutSize.orientation]
        val sizeNew = newResolution.previewSizeByOrientation[layoutSize.orientation]

        val ratio = sizeNew.width.toFloat() / sizeOld.width.toFloat()

        computeSurfaceToOverlayRatio(
            layoutSize.width,
            layoutSize.height,
            sizeNew.width,
            sizeNew.height
        )

        OverlayModule.overlayResourcesManager.forEach { view, overlayObjectInfo ->
            if (view is TextResizableLayout) {
                // Only PLAIN animated text is invalidated, so it redraws at the new resolution.
                if (view.animatedTextView.animType == "PLAIN") {
                    view.animatedTextView.invalidate()
                }
            }
            // Scale and position are both multiplied by the width ratio. Position is read relative
            // to the camera mode's preview layout size, and it is written back against the capture
            // manager's current preview size.
            overlayObjectInfo.rect.scale *= ratio

            overlayObjectInfo.rect.setXY(
                overlayObjectInfo.rect.getX(cameraMode.previewLayoutSize.x) * ratio,
                AvCaptureMgrProvider.avCaptureMgrPreviewSize.width.toFloat(),
                overlayObjectInfo.rect.getY(cameraMode.previewLayoutSize.y) * ratio,
                AvCaptureMgrProvider.avCaptureMgrPreviewSize.height.toFloat()
            )

            overlayObjectInfo.rect.show()
            false
        }
    }


}
