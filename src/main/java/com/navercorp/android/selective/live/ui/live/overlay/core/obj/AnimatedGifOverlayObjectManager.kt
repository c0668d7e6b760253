/*
 * Places animated GIF images on the live overlay as resizable, playing layouts, and removes them
 * again. Adding runs in two stages. onPreAddedObject asks Glide to decode the image as a GIF and
 * returns null. When the drawable is ready, its intrinsic width and height are paired with the
 * asset and passed to onAddObject. That method takes a GIF player from GifPlayerAllocator, builds
 * an AnimatedGifResizableLayout, positions it, registers it with the overlay projector and starts
 * playback. onRemoveObject finds the layout by its asset, gives the player back, closes the layout
 * and unregisters it.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayObjectDescription
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.model.live.overlay.model.ImageLiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifPlayerProperties
import com.navercorp.android.selective.live.model.live.overlay.view.model.GifProperties
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.GifPlayerAllocator
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.view.AnimatedGifResizableLayout

class AnimatedGifOverlayObjectManager(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel,
) : OverlayObjectManager<ImageLiveAssetModel, Pair<ImageLiveAssetModel, GifProperties>, GifProperties, ImageLiveAssetModel, NaverSdkOverlayProjectorImpl>(
    context, op, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel) {

    /**
     * callback for [OverlayObjectManager.preAddObject]
     *
     * pre-add Object 후 hook callback.
     *
     */
    override fun onPreAddedObject(preAddedObject: ImageLiveAssetModel): Pair<ImageLiveAssetModel, GifProperties>? {
        // Loading is asynchronous, so the GIF size is only known in onResourceReady. If Glide
        // cannot load or decode the image, onResourceReady is not called and the asset is never
        // added.
        Glide.with(context)
            .asGif()
            .load(preAddedObject.data)
            .into(object : SimpleTarget<GifDrawable>() {
                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    onAddObject(
                        preAddedObject to
                        GifProperties(
                            preAddedObject.data,
                            resource.intrinsicWidth,
                            resource.intrinsicHeight
                        )
                    )
                }
            })
        // Nothing is produced synchronously here; the pair reaches onAddObject later, from the
        // Glide callback above.
        return null
    }

    /**
     * callback for [OverlayObjectManager.addObject]
     *
     * add Object 후 hook callback.
     *
     */
    override fun onAddObject(addedObject: Pair<ImageLiveAssetModel, GifProperties>) {
        // If the allocator returns no player, the method returns before any view is built, and the
        // asset is not shown.
        val gifPlayerProperties: GifPlayerProperties =
            GifPlayerAllocator.allocateGifPlayer(addedObject.second.path) ?: return
        val liveAssetModel = addedObject.first
        val gifSize = addedObject.second
        val parent =
            AnimatedGifResizableLayout(context).apply {
                gifProperties = addedObject.second
                this.gifPlayerProperties = gifPlayerProperties
                this.liveAsset = liveAssetModel
                setResizableChildSize(gifSize.width, gifSize.height)
                setOnCloseButtonClickListener {
                    sendMessage(2004353054, liveAssetModel)
                }
            }
        sendMessage(2005401852, parent)
        val x: Float
        val y: Float
        // A modified asset has its saved percent location converted against the current layout
        // size and its saved scale reapplied, so it reappears where it was. Its resizable state is
        // then restored from the asset. Any other asset gets the default placement below.
        if (isModifiedLiveAssetModel(liveAssetModel)) {
            val point = overlayProjector.convertLocationPercentToCoordinatesWhenAddOverlay(layoutSizeModel.layoutSize?.width, layoutSizeModel.layoutSize?.height, liveAssetModel)
            x = point.x
            y = point.y
            parent.initLayoutParameters(
                x,
                y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                addedObject.first.isActivateWhenAdded,
                liveAssetModel.scale,
            )
            restoreResizableState(parent, liveAssetModel)
        } else {
            val (addedWidthPx, addedHeightPx) =
                getResizableLayoutWidthHeight(
                    childWidthSize = gifSize.width,
                    childHeightSize = gifSize.height,
                    resizableLayout = parent,
                    initScale = liveAssetModel.scale,
                    overlayProjector.surfaceByOverlayHeightRatio,
                    overlayProjector.surfaceByOverlayWidthRatio,
                )
            // The layout must already have a ViewGroup parent at this point, or this cast throws.
            val parentWidth = (parent.parent as ViewGroup).layoutParams.width
            val parentHeight = (parent.parent as ViewGroup).layoutParams.height
            // The layout is centred horizontally and centred vertically on 3/8 of the parent
            // height, with the margins discounted. Example: width 1080, added width 400 and margin
            // 40 give x = 540 - 180 = 360. Height 1920, added height 300 and margin 40 give y =
            // 240 * 3 - 130 = 590. Integer division runs before the multiply, so a height of 1000
            // gives 125 * 3 = 375.
            x = (parentWidth / 2).toFloat() - (addedWidthPx.toFloat() - parent.widthMargin) / 2
            y = (parentHeight / 8 * 3).toFloat() - (addedHeightPx.toFloat() - parent.heightMargin) / 2
            parent.initLayoutParameters(
                x,
                y,
                overlayProjector.surfaceByOverlayWidthRatio,
                overlayProjector.surfaceByOverlayHeightRatio,
                addedObject.first.isActivateWhenAdded,
            )
        }

        // x and y are in parent coordinates. The camera preview mode converts them to overlay
        // coordinates for the description, which also records the layout's current scale and
        // rotation.
        val overlayPoint =
            overlayProjector.getCameraPreviewMode().convertGlobalPointToOverlayPoint(x, y)
        val od = OverlayObjectDescription(overlayPoint.x, overlayPoint.y, parent.scale, parent.rotation)
        overlayProjector.addOverlayProjectionObjectByInternalDedicatedProjection(parent, parent.rect, od, false, addedObject.first.isActivateWhenAdded)

        // Playback starts only after the layout is registered with the projector.
        parent.play()
    }

    /**
     * callback for [OverlayObjectManager.removeObject]
     *
     * remove Object 후 callback. resource 해제해야 한다.
     *
     */
    override fun onRemoveObject(removedObject: ImageLiveAssetModel) {
        // The match is on the liveAsset stored on the layout when it was added, compared with
        // equals. If no layout matches, nothing happens.
        overlayResourcesManager.findResizable<AnimatedGifResizableLayout> { view ->
            view is AnimatedGifResizableLayout && view.liveAsset == removedObject
        }?.let { resource ->
            val childView = resource as AnimatedGifResizableLayout
            // The player is returned to the allocator before the layout is closed, so a later add
            // can allocate it again.
            GifPlayerAllocator.freeGifPlayer(childView.gifPlayerProperties)
            resource.close()
            overlayProjector.removeOverlayProjectionObject(resource, OverlayProjectionObject(resource.rect, 2))
            childView.sendMessage(2005401859, childView)
        }
    }
}
