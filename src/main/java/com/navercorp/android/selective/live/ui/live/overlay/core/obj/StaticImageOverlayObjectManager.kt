/*
 * Adds and removes static image overlays and ignores updates. Adding starts an image load at the
 * 720P resolution size and returns null, so the base addObject stops there. When the bitmap
 * arrives, the target callback calls onAddObject, which builds an ImageResizableLayout, posts it
 * on the message bus, places it from the asset's saved position or a default one, and registers it
 * with the projector along with the bitmap and its overlay-space description. Removal finds the
 * layout whose asset equals the removed model and removes its projection object.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import android.graphics.Bitmap
import android.os.Trace
import android.view.ViewGroup

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.model.live.overlay.model.ImageLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.util.ImageLoadUtil
import com.navercorp.android.selective.live.ui.live.overlay.view.ImageResizableLayout

/**
 * 정적 이미지 오버레이 오브젝트 관리자
 */
class StaticImageOverlayObjectManager(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel,
) : OverlayObjectManager<
    ImageLiveAssetModel,
    Pair<ImageLiveAssetModel, Bitmap>,
    Unit,
    ImageLiveAssetModel,
    NaverSdkOverlayProjectorImpl,
    >(context, op, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel) {
    /**
     * Always returns null, so the add finishes only when the target's onResourceReady passes the
     * loaded bitmap to onAddObject; if the loader never delivers a resource, nothing is added. The
     * trace section covers only the loadBitmapImage call.
     */
    override fun onPreAddedObject(preAddedObject: ImageLiveAssetModel): Pair<ImageLiveAssetModel, Bitmap>? {
        AvCaptureMgrProvider.avCaptureMgrPreviewSize
        // The image is always loaded at the 720P size.
        val resolutionType = LiveResolutionType.RESOLUTION_720P
        val defaultWidth = resolutionType.width
        val defaultHeight = resolutionType.height
        Trace.beginSection("Overlay setImageLiveAsset")
        ImageLoadUtil.loadBitmapImage(
            preAddedObject.data,
            defaultWidth,
            defaultHeight,
            preAddedObject.orientation,
            object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onAddObject(Pair(preAddedObject, resource))
                }
            },
        )
        Trace.endSection()
        return null
    }

    override fun onAddObject(addedObject: Pair<ImageLiveAssetModel, Bitmap>) {
        val (asset, bitmap) = addedObject
        val resizableLayout = ImageResizableLayout(context).apply {
            setLiveAsset(asset)
            setResizableChildSize(bitmap.width, bitmap.height)
            // The close button sends the asset, not the layout, as the message payload.
            setOnCloseButtonClickListener {
                sendMessage(2004353054, asset)
            }
        }

        // The default-position branch below casts resizableLayout.parent to ViewGroup, which
        // throws if the layout has no parent yet, so this send has to stay ahead of that branch.
        sendMessage(2005401852, resizableLayout)

        val x: Float
        val y: Float

        // With a saved placement, the stored percent location is converted to coordinates and the
        // saved scale and rotation are reapplied. Otherwise asset.scale is not positive, so
        // getResizableLayoutWidthHeight computes a default size from the bitmap.
        if (isModifiedLiveAssetModel(asset)) {
            val globalPoint = overlayProjector.convertLocationPercentToCoordinatesWhenAddOverlay(
                layoutSizeModel.layoutSize?.width,
                layoutSizeModel.layoutSize?.height,
                asset,
            )
            x = globalPoint.x
            y = globalPoint.y
            resizableLayout.initLayoutParameters(
                globalPoint.x,
                globalPoint.y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                addedObject.first.isActivateWhenAdded,
                asset.scale,
            )
            restoreResizableState(resizableLayout, asset)
        } else {
            val currentSize = getResizableLayoutWidthHeight(
                bitmap.width,
                bitmap.height,
                resizableLayout,
                asset.scale,
                overlayProjector.surfaceByOverlayHeightRatio,
                overlayProjector.surfaceByOverlayWidthRatio,
            )

            val previewWidth = (resizableLayout.parent as ViewGroup).layoutParams.width
            val previewHeight = (resizableLayout.parent as ViewGroup).layoutParams.height

            // The layout is centered horizontally and centered vertically on the line three
            // eighths down the preview, using sizes without margins. For a 1080x1920 preview and a
            // 400x300 size with 20 px margins, x = 540 - 190 = 350 and y = 720 - 140 = 580.
            // previewHeight / 8 is integer division, so a height of 1001 gives 375 rather than
            // 375.375.
            val width = previewWidth / 2 - (currentSize.first - resizableLayout.widthMargin) / 2f
            val height = previewHeight / 8 * 3 - (currentSize.second - resizableLayout.heightMargin) / 2f

            x = width
            y = height

            resizableLayout.initLayoutParameters(
                width,
                height,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                addedObject.first.isActivateWhenAdded,
            )
        }

        // The description records the top-left point in overlay coordinates, plus the scale and
        // rotation the layout holds after initLayoutParameters and any restore.
        val convertGlobalPointToOverlayPoint = overlayProjector.getCameraPreviewMode().convertGlobalPointToOverlayPoint(x, y)
        val overlayObjectDescription = OverlayObjectDescription(
            convertGlobalPointToOverlayPoint.x,
            convertGlobalPointToOverlayPoint.y,
            resizableLayout.scale,
            resizableLayout.rotation,
        )

        overlayProjector.addOverlayProjectionObjectByBitmap(
            resizableLayout,
            Bitmap.createBitmap(bitmap),
            overlayObjectDescription,
            false,
        )
    }

    override fun onRemoveObject(removedObject: ImageLiveAssetModel) {
        // Matches the layout whose asset equals the removed model; if nothing matches, the removal
        // is silently skipped.
        val (resizableLayout, objectInfo) = overlayResourcesManager.findResizableAndOverlayObjectInfo<ImageResizableLayout> {
            (it as? ImageResizableLayout)?.let {
                (it as? ImageResizableLayout)?.getLiveAsset() == removedObject
            } == true
        } ?: return

        overlayProjector.removeOverlayProjectionObject(
            resizableLayout,
            OverlayProjectionObject(objectInfo.rect, 1),
            false,
        )
    }

    override fun onUpdateObject(updatedObject: Unit) {
        // Nothing to do.
    }
}
