/*
 * Base for filter descriptions. Each one has a random UUID identity, tracks initialization and
 * release with atomic flags, and turns an input Image into an output Image for each frame.
 * Subclasses may also supply a control object.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A blueprint of a [Filter].
 */
abstract class FilterBlueprint {

    /**
     * This value is random for each instance, and ZOrderRegistry keys its z-orders by it.
     */
    val id: UUID = UUID.randomUUID()
    val initialized: AtomicBoolean = AtomicBoolean(false)
    internal val released: AtomicBoolean = AtomicBoolean(false)

    open fun usesFaceDetection(): Boolean = false

    open fun isTemporal(): Boolean = false

    /**
     * Returns a [Filter.Control] to change the properties of the filter.
     */
    open fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        // Blueprints that do not override this reject the call.
        throw IllegalStateException("${this::class.java} must not be used by external code")
    }

    fun release() {
        // compareAndSet lets only the first caller, even across threads, run onRelease; later
        // calls do nothing.
        if (released.compareAndSet(false, true)) {
            onRelease()
        }
    }

    /**
     * Called once by [release].
     */
    open fun onRelease() {}

    abstract fun applyFilter(
        image: Image,
        ms: Long,
        result: FaceDetectionResult?,
        lastResult: FaceDetectionResult?
    ): Image

}
