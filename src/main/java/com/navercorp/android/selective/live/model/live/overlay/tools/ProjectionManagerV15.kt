/*
 * Keeps at most one manager per layer, created by the companion's invoke and cached until
 * release(). Each manager builds ProjectionViewV15 objects tied to the capture manager and its
 * current layer. All views from both managers go into one shared companion list, and free releases
 * a view and removes it from that list. release() clears the list and both cached managers without
 * freeing the views, so the next invoke builds a new manager.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

/**
 * layer is mutable, and a change affects only views obtained afterwards.
 */
class ProjectionManagerV15 private constructor(private val avCaptureMgr: AVCaptureMgr, var layer: Layer) :
    ProjectionManager {

    enum class Layer {
        ENCODER,

        RENDERER,
    }

    override fun free(projectionView: ProjectionManager.ProjectionView) {
        // Views of any other type are ignored and stay untouched.
        val view = projectionView as? ProjectionViewV15 ?: return
        view.free()
        projectionViews.remove(view)
    }

    override fun obtain(): ProjectionManager.ProjectionView {
        return ProjectionViewV15(avCaptureMgr, layer).also {
            projectionViews.add(it)
        }
    }

    companion object {

        /**
         * Shared by the encoder and renderer managers, so it holds views of both layers.
         */
        private val projectionViews = mutableListOf<ProjectionViewV15>()

        internal fun getProjectionViews() : MutableList<ProjectionViewV15> {
            return projectionViews
        }

        private var renderer: ProjectionManagerV15? = null

        private var encoder: ProjectionManagerV15? = null

        /**
         * Views still in the list are dropped without calling free() on them.
         */
        fun release() {
            projectionViews.clear()
            encoder = null
            renderer = null
        }

        operator fun invoke(avCaptureMgr: AVCaptureMgr, layer: Layer): ProjectionManagerV15 {
            return when (layer) {
                Layer.ENCODER -> {
                    // Once a manager is cached, the avCaptureMgr passed in later is ignored and
                    // the cached manager is returned.
                    encoder = encoder ?: ProjectionManagerV15(avCaptureMgr, layer)
                    encoder!!
                }

                Layer.RENDERER -> {
                    renderer = renderer ?: ProjectionManagerV15(avCaptureMgr, layer)
                    renderer!!
                }
            }
        }
    }
}
