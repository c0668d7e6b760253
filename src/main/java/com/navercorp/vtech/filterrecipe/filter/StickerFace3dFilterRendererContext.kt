/*
 * Wraps one process-wide GamePlay3D engine for a sticker filter: resource paths come from each
 * item's first gameplay3d resource, the engine is built lazily on first use, and its output
 * texture is exposed for drawing. Creation registers the engine in a shared slot under a lock, and
 * release clears that slot so a later context can create its own engine.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.content.res.AssetManager
import com.navercorp.vtech.broadcast.record.filter.sticker.FaceInfoExt
import com.navercorp.vtech.broadcast.record.filter.sticker.GamePlay3D
import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.opengl.GLTexture
import kotlin.concurrent.withLock

data class StickerFace3dFilterRendererContext(
    val assetManager: AssetManager,
    val itemInfoList: List<StickerFace3dItemContext>
) : RendererContext() {
    /**
     * first() throws if an item's directory has no gameplay3d resources, and the check below
     * rejects an empty item list.
     */
    private val resourcePaths =
        itemInfoList.map { it.resourceDirectory.gamePlay3dResources().first().toGamePlay3dResourcePath() }

    init {
        if (resourcePaths.isEmpty()) {
            throw IllegalArgumentException("no gameplay3d resources")
        }
    }

    val frameTexture: GLTexture
        get() = gamePlay.frameTexture

    // Only one GamePlay3D instance may exist at a time; it is registered under the shared lock.
    private val gamePlay: GamePlay3D by lazy {
        sGamePlay3DLock.withLock {
            if (sGamePlay3D != null) {
                // A second live context fails here on first access to gamePlay, not when it is
                // constructed.
                throw IllegalArgumentException("StickerFace3d filter's instance MUST be one at a time")
            }

            GamePlay3D(assetManager).also {
                sGamePlay3D = it
            }
        }.apply {
            // Paths are set and playback is started after the lock is released, so only
            // registration is serialized.
            setResourcePathList(resourcePaths)
            startPlaying()
        }
    }

    @RenderThread
    internal fun hasLoadingFinished() = gamePlay.hasLoadingFinished()

    @RenderThread
    internal fun initGamePlay3D() {
        gamePlay
    }

    override fun releaseInternal() = FilterRecipeDSL {
        // The engine is stopped and shut down before the shared slot is cleared; if gamePlay was
        // never accessed, this access creates it first.
        with(gamePlay) {
            stopPlaying()
            shutdown()
        }

        sGamePlay3DLock.withLock {
            sGamePlay3D = null
        }
    }

    @RenderThread
    internal fun updateFrame(faceInfoList: List<FaceInfoExt>, width: Int, height: Int) {
        gamePlay.updateFrame(
            faceInfoList,
            width,
            height
        )

        // Runs after updateFrame so that frameTexture holds this frame's output when the renderer
        // samples it.
        gamePlay.updateTexImage()
    }
}
