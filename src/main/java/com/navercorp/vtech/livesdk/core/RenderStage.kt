/*
 * Keeps two lists of filter blueprints, one for rendered output and one for encoder output, and
 * composes an input GL frame through them into an offscreen surface. renderFrame sorts the chosen
 * lists by z-order and skips uninitialized layers. It applies flip and scaled-color layers first,
 * then face detection, then the remaining layers in order. Every public method except
 * releaseLayers throws IllegalStateException once filterRecipeContext is released. The input frame
 * is closed when the offscreen render completes or fails.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.FilterRecipeContext
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectorContext
import com.navercorp.vtech.opengl.GLMemory

public class RenderStage(
    private val renderLayerZOrderComparator: Comparator<in FilterBlueprint>,
    private val encoderLayerZOrderComparator: Comparator<in FilterBlueprint>,
    renderFaceDetector: FaceDetectorContext?,
    private val encoderFaceDetector: FaceDetectorContext?,
) {
    val filterRecipeContext = FilterRecipeContext()

    private val renderLayers: MutableList<FilterBlueprint> = mutableListOf()
    private val encoderLayers: MutableList<FilterBlueprint> = mutableListOf()
    /**
     * Checked once at construction: the detector must be neither initialized nor released, or an
     * IllegalArgumentException is thrown.
     */
    private var renderFaceDetector: FaceDetectorContext? = renderFaceDetector?.validateContext()
    private val lock = Any()

    private fun FaceDetectorContext.validateContext(): FaceDetectorContext {
        if (isInitialized()) throw IllegalArgumentException(
            "It is not allowed to register a FaceDetectorContext that has already been initialized; " +
                    "maybe the context object is currently being used by another FilterRecipeContext managed by another one."
        )
        if (isReleased()) throw IllegalArgumentException(
            "It is not allowed to register a FaceDetectorContext that has already been released; " +
                    "pass a new one or another one that has been reset."
        )
        return this
    }

    /**
     * renderFrame skips any layer whose initialized flag is false. Duplicates are not checked, so
     * a blueprint added twice is applied twice.
     */
    public fun addRenderLayer(filterBlueprint: FilterBlueprint, isInitialized: Boolean) {
        ensureNotReleased()
        renderLayers.add(filterBlueprint)
        filterBlueprint.initialized.set(isInitialized)
    }

    /**
     * Adds the blueprint as a render layer, keeping its current initialized flag.
     */
    public fun addBlueprint(filterBlueprint: FilterBlueprint) {
        addRenderLayer(filterBlueprint, filterBlueprint.initialized.get())
    }

    /**
     * Takes the blueprint out of the render layers without releasing it.
     */
    public fun removeBlueprint(filterBlueprint: FilterBlueprint) {
        ensureNotReleased()
        renderLayers.remove(filterBlueprint)
    }

    /**
     * Because isInitialized defaults to false, a layer added without it is skipped by renderFrame
     * until its flag becomes true.
     */
    public fun addEncoderLayer(filterBlueprint: FilterBlueprint, isInitialized: Boolean = false) {
        ensureNotReleased()

        encoderLayers.add(filterBlueprint)
        filterBlueprint.initialized.set(isInitialized)
    }

    /**
     * Unlike removeBlueprint, this also releases the blueprint. remove drops only the first equal
     * entry.
     */
    public fun removeEncoderLayer(filterBlueprint: FilterBlueprint) {
        ensureNotReleased()
        encoderLayers.remove(filterBlueprint)
        filterBlueprint.release()
    }

    public fun renderFrame(
        input: GLMemory,
        target: RenderTarget,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        ensureNotReleased()
        // Integer division by 1,000,000; for example, a timestamp of 2,500,000,000 gives a pts of
        // 2500.
        val pts = input.timestamp / 1000000
        // BOTH takes the render layers first, then the encoder layers, each sorted by its own
        // comparator. Sorting makes new lists, so the stored lists keep their order. The filter
        // keeps only initialized layers, and the mutable copy allows the removal and insertion
        // below.
        val layers = when (target) {
            RenderTarget.RENDER -> renderLayers.sortedWith(renderLayerZOrderComparator)
            RenderTarget.ENCODER -> encoderLayers.sortedWith(encoderLayerZOrderComparator)
            RenderTarget.BOTH -> renderLayers.sortedWith(renderLayerZOrderComparator) + encoderLayers.sortedWith(encoderLayerZOrderComparator)
        }.filter { it.initialized.get() }.toMutableList()
        val useFaceDetection = layers.any { it.usesFaceDetection() }
        val useTemporal = layers.any { it.isTemporal() }
        var usePassthrough = false
        // A passthrough layer is needed whenever face detection or a temporal layer is present.
        if (useFaceDetection || useTemporal) { usePassthrough = true }
        // The wrapper shares this stage's lock. Each filter step replaces lastImage with its
        // output, chaining the layers.
        var lastImage: Image = GlMemorySource(input, lock)

        // Flip and scaled-color layers are applied first, before face detection, and taken out of the list
        layers.removeIf {
            if (it is FlipFilterBlueprint) {
                // These get null face results because detection has not run yet.
                lastImage = it.applyFilter(lastImage, pts, null, null)
                return@removeIf true
            }
            if (it is ScaledColorFilter) {
                lastImage = it.applyFilter(lastImage, pts, null, null)
                return@removeIf true
            }
            return@removeIf false
        }

        // Index 0 puts the passthrough ahead of every remaining layer.
        if (usePassthrough) layers.add(0, PassthroughBlueprint())
        // Detection runs on the image after the flip and color steps. A missing detector or an
        // unneeded feature gives null. The encoder detector runs when a temporal layer is present,
        // not when face detection is used.
        val renderFaceDetectionResult = if (useFaceDetection) renderFaceDetector?.detect(lastImage) else null
        val encodeFaceDetectionResult = if (useTemporal) encoderFaceDetector?.detect(lastImage) else null
        // Applies the remaining layers in order, each feeding the next; for example, [Passthrough,
        // A, B] yields B(A(Passthrough(image))).
        if (layers.isNotEmpty()) {
            var index = 0
            while (layers.size > index) {
                val blueprint = layers[index++]
                lastImage = blueprint.applyFilter(
                    lastImage,
                    pts,
                    renderFaceDetectionResult,
                    encodeFaceDetectionResult
                )
            }
        }
        // Both callbacks close input before passing the outcome on, so the frame is closed whether
        // rendering succeeds or fails.
        filterRecipeContext.renderToOffscreenSurface(
            lastImage,
            onComplete = {
                input.close()
                onComplete()
            },
            onError = { throwable ->
                input.close()
                onError.invoke(throwable)
            })
    }

    private fun ensureNotReleased() {
        if (filterRecipeContext.isReleased) throw IllegalStateException("This object has been released")
    }

    /**
     * Releases every blueprint in both lists, then empties them. It skips the released check and
     * leaves filterRecipeContext and the detectors alone.
     */
    public fun releaseLayers() {
        renderLayers.forEach(FilterBlueprint::release)
        encoderLayers.forEach(FilterBlueprint::release)
        renderLayers.clear()
        encoderLayers.clear()
    }

    /**
     * Selects which layer lists renderFrame composes.
     */
    public enum class RenderTarget {
        RENDER, ENCODER, BOTH
    }
}
