/*
 * Routes image overlay assets to one of two inner managers by file type. Paths ending in .gif go
 * to the animated GIF manager, and all others go to the static image manager. Both inner managers
 * are built with this manager's projector, resources manager, z-order assigner and layout size, so
 * they work on the same overlay. Pre-add passes the asset through unchanged. Add and remove each
 * call the chosen inner manager's own addObject or removeObject, so that manager's hooks do the
 * real work.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.model.ImageLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import java.util.Locale

class ImageOverlayObjectManager(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel,
) : OverlayObjectManager<ImageLiveAssetModel, ImageLiveAssetModel, Unit, ImageLiveAssetModel, NaverSdkOverlayProjectorImpl>(
    context, op, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel) {
    private val animatedGifOverlayObjectManager =
        AnimatedGifOverlayObjectManager(context, overlayProjector, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel)
    private val staticImageOverlayObjectManager =
        StaticImageOverlayObjectManager(context, overlayProjector, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel)
    /**
     * callback for [OverlayObjectManager.preAddObject]
     *
     * pre-add Object 후 hook callback.
     *
     */
    override fun onPreAddedObject(preAddedObject: ImageLiveAssetModel): ImageLiveAssetModel {
        return preAddedObject
    }

    /**
     * callback for [OverlayObjectManager.addObject]
     *
     * add Object 후 hook callback.
     *
     */
    override fun onAddObject(addedObject: ImageLiveAssetModel) {
        if (isAnimatedGif(addedObject.data)) {
            animatedGifOverlayObjectManager.addObject(addedObject)
        } else {
            staticImageOverlayObjectManager.addObject(addedObject)
        }
    }

    /**
     * callback for [OverlayObjectManager.removeObject]
     *
     * remove Object 후 callback. resource 해제해야 한다.
     *
     */
    override fun onRemoveObject(removedObject: ImageLiveAssetModel) {
        // Removal uses the same extension test as adding. As long as the data path is unchanged,
        // the asset goes to the manager that added it.
        if (isAnimatedGif(removedObject.data)) {
            animatedGifOverlayObjectManager.removeObject(removedObject)
        } else {
            staticImageOverlayObjectManager.removeObject(removedObject)
        }
    }

    private fun isAnimatedGif(path: String) : Boolean {
        // The test looks only at the extension, ignoring case: "a.GIF" counts as animated. A GIF
        // file under another name is routed as a static image. Locale.ROOT keeps the lowercasing
        // the same under every device locale.
        return path.lowercase(Locale.ROOT).endsWith(".gif")
    }
}
