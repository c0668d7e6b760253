/*
 * Base class for managers of video overlay objects. Adding an object is deferred until the live
 * manager's media player reports a media change. Removing an object tears down the layout that
 * holds its asset. onPreAddedObject hides the player and registers a one-shot listener, then
 * returns null. That listener later passes the asset, paired with the media rect read at
 * registration, to the subclass's onAddObject on the main thread, and then shows the player again.
 * onRemoveObject sends a message for the matching layout, unregisters its message bus and removes
 * its projection object.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.obj

import android.content.Context

import com.navercorp.android.selective.live.model.live.overlay.core.LayoutSizeModel
import com.navercorp.android.selective.live.model.live.overlay.core.OverlayProjectionObject
import com.navercorp.android.selective.live.model.live.overlay.model.VideoLiveAssetModel
import com.navercorp.android.selective.live.model.live.overlay.tools.FilterRect
import com.navercorp.android.selective.live.model.live.overlay.tools.MediaPlayer
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayProjector
import com.navercorp.android.selective.live.ui.live.overlay.core.OverlayZOrderAssigner
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayProjectorImpl
import com.navercorp.android.selective.live.ui.live.overlay.core.naversdk.NaverSdkOverlayResourcesManager
import com.navercorp.android.selective.live.ui.live.overlay.util.threadMain
import com.navercorp.android.selective.live.ui.live.overlay.view.VideoResizableLayout

import java.nio.ByteBuffer

abstract class AbstractVideoOverlayObjectManager(
    context: Context,
    op: OverlayProjector<*>,
    overlayResourcesManager: NaverSdkOverlayResourcesManager,
    overlayZOrderAssigner: OverlayZOrderAssigner,
    layoutSizeModel: LayoutSizeModel
): OverlayObjectManager<VideoLiveAssetModel, Pair<VideoLiveAssetModel,FilterRect>, Unit, VideoLiveAssetModel, NaverSdkOverlayProjectorImpl>(
        context, op, overlayResourcesManager, overlayZOrderAssigner, layoutSizeModel
    ) {
    override fun onRemoveObject(removedObject: VideoLiveAssetModel) {
        // Matches the first VideoResizableLayout whose liveAsset equals removedObject. If none is
        // stored, nothing is sent or removed.
        overlayResourcesManager.findResizableAndOverlayObjectInfo<VideoResizableLayout> {
            it is VideoResizableLayout && it.liveAsset == removedObject
        }?.apply {
            first.apply {
                // The qualified receiver calls the manager's sendMessage, not one on the layout.
                // It runs with the layout's asset before that layout's bus is unregistered.
                this@AbstractVideoOverlayObjectManager.sendMessage(2005401896, liveAsset)
                unregisterMessageBus()
            }

            // The projection object to remove is rebuilt from the rect in the stored info.
            overlayProjector.removeOverlayProjectionObject(first, OverlayProjectionObject(second.rect, 2))
        }
    }

    override fun onPreAddedObject(preAddedObject: VideoLiveAssetModel): Pair<VideoLiveAssetModel, FilterRect>? {
        // With no live manager, no listener is registered, so onAddObject is never reached for
        // this asset.
        AvCaptureMgrProvider.liveManager?.apply manager@{
            // hides the player until the media has changed, then adds the object and shows it again
            getMediaPlayer().apply {
                setOpacity(0.0f)
                // The rect is read now, when the listener is registered, not when the media change
                // arrives.
                val media = this@manager.mediaPlayerMediaRect
                addListener(object: MediaPlayer.Listener {
                    override fun onAudioFrameAvailable(
                        sampleSizePerFrame: Int,
                        buffer: ByteBuffer?,
                        length: Int,
                        sampleRate: Int,
                        channel: Int
                    ) {
                    }

                    override fun onMediaChanged(
                        containVideo: Boolean,
                        containAudio: Boolean,
                        width: Int,
                        height: Int
                    ) {
                        // Removing itself first means the listener acts on only one media change
                        // per pre-added object.
                        removeListener(this)

                        // the object is added on the main thread
                        threadMain {
                            onAddObject(preAddedObject to media)
                            setOpacity(1.0f)
                        }
                    }

                    override fun onPosition(positionMs: Long) {
                    }

                    override fun onStateChanged(state: MediaPlayer.State) {
                    }
                })
            }
        }

        // Always null. The pair reaches the subclass later, through onAddObject.
        return null
    }

    /**
     * When called from onPreAddedObject's listener, this runs on the main thread with the media
     * rect captured at registration.
     */
    abstract override fun onAddObject(addedObject: Pair<VideoLiveAssetModel, FilterRect>)
}
