/*
 * Holds the overlay components as process-wide singletons that init wires together from one shared
 * context. The resources manager, z-order assigner and layout size model are created when the
 * object loads. init reuses them, so every component built in init shares the same instances. The
 * lateinit components exist only after init, and reading one earlier throws
 * UninitializedPropertyAccessException. release tears down the components it can reach but does
 * not reset any field.
 */
package com.navercorp.android.selective.live.ui.live.overlay

import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayObjectDispatcherImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.resources.ResourcesProviderImpl
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayFlags
import com.navercorp.android.selective.live.ui.live.overlay.view.OverlayTouchDelegator

object OverlayModule {

    const val ACTION_BOTTOM_MARGIN = 16

    /**
     * This status is mutable global state that starts at STANDBY; nothing in this object changes
     * it.
     */
    var liveStatus = LiveStatus.STANDBY

    lateinit var resourcesProvider: ResourcesProviderImpl

    lateinit var overlayObjectDispatcher: NaverSdkOverlayObjectDispatcherImpl
    lateinit var overlayTouchDelegator: OverlayTouchDelegator
    lateinit var overlayFlags: OverlayFlags
    lateinit var overlayProjector: NaverSdkOverlayProjectorImpl

    val overlayResourcesManager = NaverSdkOverlayResourcesManager()

    val overlayZOrderAssigner = OverlayZOrderAssigner(overlayResourcesManager)

    val layoutSizeModel = LayoutSizeModel()

    /**
     * The order of steps matters. AvCaptureMgrProvider is initialised first. The projector must
     * exist before OverlayFlags, and the flags are then set back onto the projector, so the two
     * reference each other. The touch delegator needs the flags, and the dispatcher comes last
     * because it takes every other component. A second call replaces the lateinit instances but
     * keeps the eager ones.
     */
    fun init(delegate: AvCaptureMgrProviderDelegate) {
        AvCaptureMgrProvider.init(delegate)

        val context = LiveSdkManager.context
        resourcesProvider = ResourcesProviderImpl(context)

        overlayProjector = NaverSdkOverlayProjectorImpl()
        overlayFlags = OverlayFlags(overlayProjector)
        overlayProjector.setOverlayFlags(overlayFlags)

        overlayTouchDelegator = OverlayTouchDelegator(
            context = context,
            overlayFlags = overlayFlags,
            overlayResourcesManager = overlayResourcesManager,
            layoutSizeModel = layoutSizeModel
        )
        overlayObjectDispatcher = NaverSdkOverlayObjectDispatcherImpl(
            viewContext = context,
            resourcesProvider = resourcesProvider,
            overlayProjector = overlayProjector,
            overlayResourcesManager = overlayResourcesManager,
            overlayTouchDelegator = overlayTouchDelegator,
            layoutSizeModel = layoutSizeModel,
            overlayZOrderAssigner = overlayZOrderAssigner
        )
    }

    /**
     * Each step is guarded by isInitialized, so calling this before init, or after a partial init,
     * does not throw. Calling it twice releases the same instances again.
     */
    fun release() {
        if (::overlayObjectDispatcher.isInitialized) {
            overlayObjectDispatcher.release()
        }
        if (::overlayTouchDelegator.isInitialized) {
            overlayTouchDelegator.release()
        }
        // The flags are guarded by the projector's state because init assigns overlayFlags right
        // after overlayProjector. The projector itself gets no release call here.
        if (::overlayProjector.isInitialized) {
            overlayFlags.release()
        }
    }
}
