/*
 * Base for filter controls that wrap a shared blueprint. The enabled flag and z-order are read and
 * written through getBlueprint(), so any use after the capture manager or the blueprint is
 * released throws IllegalStateException. isReleased reports that same state without throwing.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

abstract class FilterControlBase<T : FilterBlueprint> constructor(
    protected val captureManager: AVCaptureMgr,
    protected val zOrderHelper: ZOrderHelper,
    @JvmField protected val blueprint: T
) : Filter.Control {
    override var enabled: Boolean
        get() = getBlueprint().initialized.get()
        set(value) {
            getBlueprint().initialized.set(value)
        }

    override var zOrder: Int
        get() = zOrderHelper.zOrderOf(getBlueprint())
        set(value) {
            // The range is inclusive, so 0 and 1000000 pass and -1 or 1000001 throw
            // IllegalArgumentException before the helper is called.
            require(value in 0..1000000) { "z order must be between 0 and 1000000" }
            zOrderHelper.updateZOrder(getBlueprint(), value)
        }

    /**
     * Uses the blueprint field directly, because getBlueprint() would throw in exactly the cases
     * this must report.
     */
    override fun isReleased(): Boolean =
        captureManager.isReleased || blueprint.released.get()

    // Returns the blueprint, failing if the capture manager or this control was released.
    fun getBlueprint(): T {
        check(!captureManager.isReleased) { "AVCaptureMgr has been released" }
        check(!blueprint.released.get()) { "control has been released" }

        return blueprint
    }
}
