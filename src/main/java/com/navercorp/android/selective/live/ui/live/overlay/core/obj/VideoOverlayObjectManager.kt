/*
 * Builds a resizable layout for a video asset paired with its FilterRect and registers it with the
 * projector through the dedicated-projection path rather than the view-projection path the text
 * manager uses. Placement comes from the stored percentage location for modified assets. Otherwise
 * the video is centred horizontally at 3/8 of the parent height, using a size derived from the
 * rendered dimensions, scale and surface ratios.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import android.graphics.PointF
import android.view.ViewGroup
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.view.VideoResizableLayout

class VideoOverlayObjectManager constructor(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel,
) : AbstractVideoOverlayObjectManager(
    context,
    op,
    overlayResourcesManager,
    overlayZOrderAssigner,
    layoutSizeModel
) {

    override fun onAddObject(addedObject: Pair<VideoLiveAssetModel, FilterRect>) {
        val videoLiveAssetModel = addedObject.first
        val filterRect = addedObject.second

        val resizableLayout = VideoResizableLayout(context)
        // The filter rect is shown before the layout that will frame it is configured.
        filterRect.show()

        resizableLayout.liveAsset = videoLiveAssetModel
        // The child size comes from the original dimensions, truncated to Int.
        resizableLayout.setResizableChildSize(filterRect.originWidth.toInt(), filterRect.originHeight.toInt())
        // A close click sends the model itself, not the layout.
        resizableLayout.setOnCloseButtonClickListener { sendMessage(2004353055, videoLiveAssetModel) }
        sendMessage(2005401852, resizableLayout)

        val isModified = isModifiedLiveAssetModel(videoLiveAssetModel)
        val coordinates = if (isModified) {
            (overlayProjector as NaverSdkOverlayProjectorImpl)
                .convertLocationPercentToCoordinatesWhenAddOverlay(
                    layoutSizeModel.layoutSize?.width,
                    layoutSizeModel.layoutSize?.height,
                    videoLiveAssetModel
                )
        } else {
            // Unmodified assets are sized from the rendered dimensions, the model scale and the
            // surface ratios before they are positioned.
            val outSize = getResizableLayoutWidthHeight(
                filterRect.renderedWidth.toInt(),
                filterRect.renderedHeight.toInt(),
                resizableLayout,
                videoLiveAssetModel.scale,
                overlayProjector.surfaceByOverlayHeightRatio,
                overlayProjector.surfaceByOverlayWidthRatio,
            )

            // Centres the video horizontally and places its centre at 3/8 of the parent height.
            // For example, a parent of 1080×1920, outSize 500×300 and margins of 40 give x = 540 −
            // 230 = 310 and y = 720 − 130 = 590. Both casts require the layout to already have a
            // parent ViewGroup.
            val coorX = (((resizableLayout.parent as ViewGroup).layoutParams.width) / 2) -
                    (outSize.first.toFloat() - resizableLayout.widthMargin) / 2f
            val coorY = (((resizableLayout.parent as ViewGroup).layoutParams.height) / 8) * 3 -
                    (outSize.second.toFloat() - resizableLayout.heightMargin) / 2f

            PointF(coorX, coorY)
        }

        if (isModified) {
            coordinates.let { coor ->
                resizableLayout.initLayoutParameters(
                    coor.x, coor.y,
                    overlayProjector.surfaceByOverlayWidthRatio,
                    overlayProjector.surfaceByOverlayHeightRatio,
                    addedObject.first.isActivateWhenAdded,
                    videoLiveAssetModel.scale
                )

                // Saved resizable state is restored only for modified assets.
                resizableLayout.restoreResizableState(videoLiveAssetModel)
            }
        } else {
            resizableLayout.initLayoutParameters(
                coordinates.x, coordinates.y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                addedObject.first.isActivateWhenAdded,
            )
        }

        // The same coordinates used for layout are converted into overlay space for the projection
        // description.
        val getGlobalDescription = overlayProjector.getCameraPreviewMode().convertGlobalPointToOverlayPoint(
            coordinates.x, coordinates.y
        )

        val objDesc = OverlayObjectDescription(
            getGlobalDescription.x,
            getGlobalDescription.y,
            resizableLayout.scale,
            resizableLayout.rotation
        )

        // The FilterRect is passed as the projection source, so the video frames feed the overlay
        // directly.
        overlayProjector.addOverlayProjectionObjectByInternalDedicatedProjection(
            resizableLayout,
            filterRect,
            objDesc,
            false,
            addedObject.first.isActivateWhenAdded
        )
    }
}
