/*
 * Turns text asset models into resizable text layouts on screen and registers each one with the
 * overlay projector. Adds go straight to addOrUpdateText. Updates and cancels act on whichever
 * layout the resources manager finds flagged isModifying, so a layout must be put into that state
 * before either call has any effect. An update builds a brand-new layout from the edited model,
 * positions it against the old one, and then removes the old one. Placement comes either from the
 * model's stored percentage location, when isModifiedLiveAssetModel accepts it, or from alignment
 * rules computed from the preview width and the parent height.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import android.graphics.PointF
import android.view.ViewGroup
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayConstants
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TextResizableLayout

class TextOverlayObjectManager constructor(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel,
) :
    OverlayObjectManager<
        AnimTextLiveAssetModel,
        AnimTextLiveAssetModel,
        AnimTextLiveAssetModel,
        AnimTextLiveAssetModel, NaverSdkOverlayProjectorImpl,
        >(
        context,
        op,
        overlayResourcesManager,
        overlayZOrderAssigner,
        layoutSizeModel
    ) {

    override fun onPreAddedObject(preAddedObject: AnimTextLiveAssetModel): AnimTextLiveAssetModel? {
        // Accepts every text model unchanged; no filtering or conversion happens before the add.
        return preAddedObject
    }

    override fun onAddObject(addedObject: AnimTextLiveAssetModel) {
        addOrUpdateText(addedObject)
    }

    // 텍스트 리스트는 클라이언트 자체 앱에서 제거 요청을 했을 때 해당 텍스트를 가지고 있는 TextResizableLayout를 리턴받아서 해당 뷰 제거 및 프로젝터 오버래이 객체 리스트에서 제거 하기 위해 사용
    override fun onRemoveObject(removedObject: AnimTextLiveAssetModel) {
        // The match is made by equality with the layout's stored liveAsset; when nothing matches,
        // removal silently does nothing.
        val removedTextLayout =
            overlayResourcesManager.findResizable { it is TextResizableLayout && it.liveAsset == removedObject } as TextResizableLayout?
        removedTextLayout?.let {
            removeObject(it)
        }
    }

    override fun onUpdateObject(updatedObject: AnimTextLiveAssetModel) {
        // The target is the layout currently being edited, not one matched against updatedObject;
        // if no layout is flagged isModifying, the update is dropped.
        val overlayObj =
            overlayResourcesManager.findResizable { it is TextResizableLayout && it.isModifying } as TextResizableLayout?
        if (overlayObj != null) {
            // The replacement is built before the old layout is removed, because alignModifiedText
            // reads the old layout's width.
            addOrUpdateText(updatedObject, overlayObj)
            // 삭제
            removeObject(overlayObj)
            // Clearing isModifying keeps this layout from matching the next isModifying lookup in
            // onUpdateObject or onUpdateCanceled.
            overlayObj.textActivated.value = true
            overlayObj.isModifying = false
        }
    }

    override fun onUpdateCanceled(updateCanceledObject: Any?) {
        val overlayObj =
            overlayResourcesManager.findResizable { it is TextResizableLayout && it.isModifying } as TextResizableLayout?
        if (overlayObj != null) {
            overlayObj.textActivated.value = true
            overlayObj.isModifying = false
            // A cancel keeps the existing layout and only restores its active, non-editing state.
            overlayObj.processJustPressed()
        }
    }

    private fun addOrUpdateText(
        textLiveAssetModel: AnimTextLiveAssetModel,
        oldTextResizableLayout: TextResizableLayout? = null,
    ) {
        // Every add and every update creates a fresh layout; the old view is never mutated into
        // the new text.
        val resizableLayout = TextResizableLayout(context)
        resizableLayout.init(textLiveAssetModel)
        sendMessage(2005401852, resizableLayout)

        // Accepted models use their stored percentage location, converted to pixels against the
        // current layout size; all others get null and take the alignment path below.
        val location: PointF? = if (isModifiedLiveAssetModel(textLiveAssetModel)) {
            (overlayProjector as NaverSdkOverlayProjectorImpl)
                .convertLocationPercentToCoordinatesWhenAddOverlay(
                    layoutSizeModel.layoutSize?.width,
                    layoutSizeModel.layoutSize?.height,
                    textLiveAssetModel
                )
        } else null

        // 기존 리사이저블과 비교하여 다르면 새로운 값으로 적용한다.
        val coors: PointF?
        if (location != null) {
            if (oldTextResizableLayout != null) {
                // The scale is set before alignModifiedText reads resizableWidth for the width
                // comparison.
                resizableLayout.initScale(textLiveAssetModel.scale)
                coors = alignModifiedText(
                    resizableLayout,
                    oldTextResizableLayout,
                    location,
                    textLiveAssetModel
                )
            } else {
                // A first-time restore of a modified model uses the stored location as it is.
                coors = location
            }
            resizableLayout.initViewSize(
                textLiveAssetModel.textData.width,
                textLiveAssetModel.textData.height
            )
            resizableLayout.initLayoutParameters(
                coors.x, coors.y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                textLiveAssetModel.isActivateWhenAdded,
                textLiveAssetModel.scale
            )

            // Saved resizable state and text scale are reapplied only after the layout parameters
            // exist.
            resizableLayout.restoreResizableState(textLiveAssetModel)
            // text 복원
            resizableLayout.setTextScale(textLiveAssetModel.scale)
        } else {
            // New text with no stored location is placed by its alignment and then sized with
            // defaults.
            val pair = alignText(resizableLayout, textLiveAssetModel.textData.alignment)
            coors = pair
            resizableLayout.initLayoutParameters(
                coors.x, coors.y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                textLiveAssetModel.isActivateWhenAdded
            )
            resizableLayout.initViewSize()
        }
        // Rotation is applied on both paths before objDesc reads resizableLayout.rotation.
        resizableLayout.applyTextRotation()

        // OverlayObjectDescription 생성
        val getGlobalDescription = overlayProjector.getCameraPreviewMode()
            .convertGlobalPointToOverlayPoint(coors.x, coors.y)

        // The scale and rotation are read back from the layout, so they already include any
        // restored state.
        val objDesc = OverlayObjectDescription(
            getGlobalDescription.x,
            getGlobalDescription.y,
            resizableLayout.scale,
            resizableLayout.rotation
        )

        // 텍스트 오버레이 객체 추가
        overlayProjector.addOverlayProjectionObjectByPreProjectionView(
            resizableLayout,
            resizableLayout.viewProjectable,
            objDesc,
            false,
            textLiveAssetModel.isActivateWhenAdded
        )

        // 텍스트 LiveAssetModel 업데이트
        if (oldTextResizableLayout != null) {
            // Only an update writes the new layout's state back into its model.
            resizableLayout.updateLiveAssetModel()
        }

        resizableLayout.startAnimationIfNeed()
    }

    /**
     * Moves the new layout so that the edge matching the alignment stays where the old text had
     * it. For example, with Center alignment, an old width of 200, a new width of 260 and x 100,
     * half the difference is 30 and x becomes 70, so the centre stays put. With Right alignment, x
     * becomes 40, so the right edge stays put. Any other alignment leaves x unchanged, which keeps
     * the left edge.
     */
    private fun alignModifiedText(
        resizableLayout: TextResizableLayout, oldResizableLayout: TextResizableLayout,
        point: PointF,
        textLiveAssetModel: AnimTextLiveAssetModel,
    ): PointF {
        var newPoint = point
        when (textLiveAssetModel.textData.alignment) {
            "Center" -> {
                val widthDiff =
                    resizableLayout.resizableWidth - oldResizableLayout.resizableWidth
                val half = widthDiff / 2
                newPoint = PointF(point.x - half, point.y)
            }

            "Right" -> {
                val right =
                    resizableLayout.resizableWidth - oldResizableLayout.resizableWidth
                newPoint = PointF(point.x - right, point.y)
            }

            else -> {}
        }
        return newPoint
    }

    /**
     * Computes a default position for new text. For example, with Center alignment, totalWidth
     * 1000, text width 200, scale 1.5 and insideMargin 10, x is (1000 − 300 − 20) / 2 = 340, minus
     * translationX. Left alignment uses the default x, and Right alignment leaves the default x as
     * a gap on the right.
     */
    private fun alignText(resizableLayout: TextResizableLayout, alignment: String?): PointF {
        val layoutWidthHeight = layoutSizeModel.layoutSize
        if (layoutWidthHeight != null) {
            val scale = resizableLayout.scale
            val totalWidth = overlayProjector.getCameraPreviewMode().textMaxWidth
            val x = if (alignment == "Left") {
                OverlayConstants.DEFAULT_OBJECT_COORDINATES.x
            } else if (alignment == "Right") {
                totalWidth - resizableLayout.getTextWidth() * scale -
                        resizableLayout.insideMargin * 2 -
                        OverlayConstants.DEFAULT_OBJECT_COORDINATES.x
            } else 1f * (totalWidth -
                    resizableLayout.getTextWidth() * scale -
                    resizableLayout.insideMargin * 2f) / 2
            val coorX = x - layoutWidthHeight.translationX

            // The layout must already have a parent ViewGroup; the non-null cast throws otherwise.
            val viewGroup = resizableLayout.parent as ViewGroup
            val viewGroupHeight = viewGroup.layoutParams.height
            val textHeight = resizableLayout.getTextHeight() / 2
            // The text is centred at 3/8 of the parent height: a height of 800 gives 300, minus
            // half a text height of 40, which is 260. If that is not positive it falls back to
            // half the height, and then to the default y.
            val thirdHeight = (viewGroupHeight / 8) * 3 - textHeight
            val y: Float = if (thirdHeight > 0) {
                thirdHeight
            } else {
                val halfHeight = viewGroupHeight / 2 - textHeight
                if (halfHeight > 0) {
                    halfHeight
                } else {
                    OverlayConstants.DEFAULT_OBJECT_COORDINATES.y
                }
            }
            return PointF(coorX, y)
        }
        // Without a known layout size, the text falls back to the default coordinates.
        return PointF(OverlayConstants.DEFAULT_OBJECT_COORDINATES.x, OverlayConstants.DEFAULT_OBJECT_COORDINATES.y)
    }

    /**
     * Closes the text view and then removes its projection object, built from the layout's current
     * rect.
     */
    private fun removeObject(textResizableLayout: TextResizableLayout) {
        textResizableLayout.closeTextView()
        overlayProjector.removeOverlayProjectionObject(
            textResizableLayout,
            OverlayProjectionObject(textResizableLayout.getRect(), 0)
        )
    }
}
