/*
 * Declares the contract for placing overlay objects into a ResizableLayout and removing them, for
 * subclasses to implement. It also carries resolution changes, surface ratio changes and the
 * camera preview mode through to the overlays. The add methods differ only by source: a Bitmap, a
 * ready ProjectionObject, or a ViewProjectable before or after projection. Each add method returns
 * an OverlayProjectionObject wrapping the subclass's ProjectionObject type. The concrete helpers
 * turn a LiveAssetModel's location ratios into camera coordinates and renumber z-order across
 * every entry held by OverlayModule's overlayResourcesManager.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core

import android.graphics.Bitmap
import android.graphics.PointF

import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayPreviewSizePreset
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.model.ResizableInfo
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.ui.live.overlay.OverlayModule
import com.navercorp.android.selective.live.ui.live.overlay.core.cameramode.CameraMode
import com.navercorp.android.selective.live.ui.live.overlay.core.obj.OverlayObjectManager
import com.navercorp.android.selective.live.ui.live.overlay.util.IMessageBusModel
import com.navercorp.android.selective.live.ui.live.overlay.view.ResizableLayout
import com.navercorp.android.selective.live.ui.live.overlay.view.ViewProjectable

/**
 * 오버레이 오브젝트를 Resizable 컨테이너에 추가/제거하고,
 * 카메라 모드와 해상도 변경을 오버레이에 전파하는 추상 컴포넌트.
 * */
abstract class OverlayProjector<ProjectionObject : Any> : IMessageBusModel {
    abstract fun examineDefocusAllView()
    abstract fun onSurfaceRatioChanged()
    abstract fun updateResizableSize(resizableInfo: ResizableInfo)
    abstract fun removeAllOverlayProjectionObjects(
        overlayObjectManagers: Map<Int, OverlayObjectManager<*, *, *, *, *>>
    )

    /**
     * 오버레이 객체를 리사이징 컨테이너에 추가한다.
     * */
    abstract fun addOverlayProjectionObjectByBitmap(
        resizableLayout: ResizableLayout,
        bitmap: Bitmap,
        ood: OverlayObjectDescription,
        useAnimation: Boolean = false,
        prePlayed: (() -> Unit)? = null,
        postPlayed: (() -> Unit)? = null,
    ): OverlayProjectionObject<ProjectionObject>

    /**
     * Receives both the old and the new preset, so an implementation can map existing overlay
     * positions from one resolution to the other.
     */
    abstract fun switchPreviewResolution(
        oldResolution: OverlayPreviewSizePreset,
        newResolution: OverlayPreviewSizePreset,
    )

    /**
     * Unlike the other add variants, useOnAddPostAction defaults to true here.
     */
    abstract fun addOverlayProjectionObjectByInternalDedicatedProjection(
        resizableLayout: ResizableLayout,
        projectionObject: ProjectionObject,
        ood: OverlayObjectDescription,
        useAnimation: Boolean = false,
        useOnAddPostAction: Boolean = true,
        prePlayed: (() -> Unit)? = null,
        postPlayed: (() -> Unit)? = null,
    ): OverlayProjectionObject<ProjectionObject>

    /**
     * Here useOnAddPostAction has no default, so every caller must pass it explicitly.
     */
    abstract fun addOverlayProjectionObjectByPreProjectionView(
        resizableLayout: ResizableLayout,
        viewProjectable: ViewProjectable,
        ood: OverlayObjectDescription,
        useAnimation: Boolean = false,
        useOnAddPostAction: Boolean,
        prePlayed: (() -> Unit)? = null,
        postPlayed: (() -> Unit)? = null,
    ): OverlayProjectionObject<ProjectionObject>

    abstract fun addOverlayProjectionObjectByPostProjectionView(
        resizableLayout: ResizableLayout,
        viewProjectable: ViewProjectable,
        ood: OverlayObjectDescription,
        useAnimation: Boolean = false,
        prePlayed: (() -> Unit)? = null,
        postPlayed: (() -> Unit)? = null,
    ): OverlayProjectionObject<ProjectionObject>

    abstract fun bringTargetViewToFront(resizableLayout: ResizableLayout)

    abstract fun removeOverlayProjectionObject(
        resizableLayout: ResizableLayout,
        obj: OverlayProjectionObject<ProjectionObject>,
        useAnimation: Boolean = false,
        prePlayed: (() -> Unit)? = null,
        postPlayed: (() -> Unit)? = null
    )

    abstract fun removeOverlayProjectionObjectByType(
        type: Set<Int>,
    )

    abstract fun fitFullSize(resizableLayout: ResizableLayout)
    abstract fun shrinkSize(resizableLayout: ResizableLayout)

    abstract fun setCameraPreviewMode(cameraMode: CameraMode)
    abstract fun getCameraPreviewMode(): CameraMode

    /**
     * 오버레이 오브젝트의 위치 비율(locationX, locationY)을 카메라 해상도 기준 좌표로 변환한다.
     * 해상도를 알 수 없으면 기본 좌표를 사용한다.
     * */
    fun convertLocationPercentToCoordinatesWhenAddOverlay(
        camWidth: Int?,
        camHeight: Int?,
        liveAssetModel: LiveAssetModel
    ): PointF =
        if (camWidth != null && camHeight != null) {
            // locationX is a ratio of the camera width, so with camWidth 1080 and locationX 0.25,
            // measuredX is 270.
            val measuredX = camWidth * liveAssetModel.locationX
            val measuredY = camHeight * liveAssetModel.locationY
            PointF(measuredX, measuredY)
        } else {
            // Falls back when either dimension is null, even if the other one is known.
            OverlayConstants.DEFAULT_OBJECT_COORDINATES.run {
                PointF(x, y)
            }
        }

    /**
     * Renumbers the z-order of every overlay entry in the iteration order of
     * overlayResourcesManager. Pinned-comment entries (type 1003) get getPickedCommentZOrder and
     * do not use up a counter value.
     */
    fun reorderZOrderingAssignment() {
        OverlayModule.run {
            // Resetting the counter first makes numbering start over on each call rather than
            // continue from the previous pass.
            overlayZOrderAssigner.initOrderSortingCounter()
            overlayResourcesManager.forEach { container, objectInfo ->
                // 1003: 고정된 댓글 오버레이
                if (container.overlayType == 1003) {
                    objectInfo.assignedZOrder = overlayZOrderAssigner.getPickedCommentZOrder()
                } else {
                    objectInfo.assignedZOrder =
                        overlayZOrderAssigner.getAndIncreaseOrderSortingCounter()
                }
                false
            }
        }
    }

    /**
     * Works like reorderZOrderingAssignment, but skips the entry whose rect equals it. That entry
     * keeps its old assignedZOrder and uses no counter value, so the others are numbered one after
     * another without a gap.
     */
    fun reorderZOrderingAssignmentExceptIt(it: FilterRect) {
        OverlayModule.run {
            overlayZOrderAssigner.initOrderSortingCounter()
            overlayResourcesManager.forEach { container, objectInfo ->
                if (it != objectInfo.rect) {
                    if (container.overlayType == 1003) {
                        objectInfo.assignedZOrder = overlayZOrderAssigner.getPickedCommentZOrder()
                    } else {
                        objectInfo.assignedZOrder =
                            overlayZOrderAssigner.getAndIncreaseOrderSortingCounter()
                    }
                }
                false
            }
        }
    }

    /**
     * Works like reorderZOrderingAssignment, but also sets gestureMode to 0 on every container
     * before assigning its z-order.
     */
    fun clearAndReorderZOrderingAssignment() {
        OverlayModule.run {
            overlayZOrderAssigner.initOrderSortingCounter()
            overlayResourcesManager.forEach { container, objectInfo ->
                container.gestureMode = 0
                if (container.overlayType == 1003) {
                    objectInfo.assignedZOrder = overlayZOrderAssigner.getPickedCommentZOrder()
                } else {
                    objectInfo.assignedZOrder =
                        overlayZOrderAssigner.getAndIncreaseOrderSortingCounter()
                }
                false
            }
        }
    }
}
