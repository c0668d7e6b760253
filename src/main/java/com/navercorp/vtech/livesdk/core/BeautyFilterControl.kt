/*
 * Exposes the beauty settings of one BeautyBlueprint through the BeautyFilter.Control interface.
 * Every property reads or writes that blueprint's filter context or zoomScale, and
 * BeautyBlueprint.applyFilter picks up these values on later frames. Callbacks are forwarded
 * through the same context.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import com.navercorp.vtech.broadcast.filter.BeautyFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class BeautyFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: BeautyBlueprint,
) : FilterControlBase<BeautyBlueprint>(parent, zOrderHelper, filterBlueprint),
    BeautyFilter.Control {
    /**
     * Returns the existing blueprint, not a copy, so every *Blueprint field below is the same
     * object.
     */
    fun newBlueprint(): BeautyBlueprint {
        return blueprint
    }

    val distortionBlueprint = newBlueprint()

    override var distortionStrength: Float
        get() = distortionBlueprint.filterContext.strength
        set(value) {
            distortionBlueprint.filterContext.strength = value
        }
    val distortionRangeBlueprint = newBlueprint()

    override val distortionStrengthRange: ClosedRange<Float>
        get() = distortionRangeBlueprint.filterContext.strengthRange

    val colorFilterBlueprint = newBlueprint()

    // Always NaN; writes are ignored
    override var colorFilterIntensity: Float
        get() = Float.NaN
        set(value) {}
    val faceSkinBlueprint = newBlueprint()

    override val faceSkinCount: Int
        get() = faceSkinBlueprint.faceSkinCount

    /**
     * Both face skin methods pass faceIndex straight to the filter context, which handles its
     * range; the setter returns the context's Boolean result.
     */
    override fun getFaceSkinOpacity(faceIndex: Int): Float {
        return blueprint.filterContext.getFaceSkinOpacity(faceIndex)
    }

    override fun setFaceSkinOpacity(faceIndex: Int, opacity: Float): Boolean {
        return blueprint.filterContext.setFaceSkinOpacity(faceIndex, opacity)
    }
    val skinSmoothBlueprint = newBlueprint()
    override val isSkinSmoothDefined: Boolean
        get() = skinSmoothBlueprint.filterContext.isSkinSmoothDefined

    override var skinSmoothIntensity: Float
        /**
         * 피부 보정 강도를 가져옵니다.
         *
         * [isSkinSmoothDefined] 이 true 일 때만 사용할 수 있습니다.
         * @return 피부 보정 강도
         */
        get() {
            // Throws IllegalStateException when the filter has no skin smoothing, so check
            // isSkinSmoothDefined first.
            check(isSkinSmoothDefined) { "This property is available only for beauty filters that include skin smoothing" }
            return blueprint.filterContext.skinSmoothIntensity
        }
        /**
         * 피부 보정 강도를 설정합니다.
         *
         * [isSkinSmoothDefined] 이 true 일 때만 사용할 수 있습니다.
         */
        set(value) {
            check(isSkinSmoothDefined) { "This property is available only for beauty filters that include skin smoothing" }
            blueprint.filterContext.skinSmoothIntensity = value
        }
    /**
     * Only delegates to the base class; no skin smoothing check is applied here.
     */
    override var skinSmoothOpacity: Float
        get() = super.skinSmoothOpacity
        set(value) {
            super.skinSmoothOpacity = value
        }
    val postZoomBlueprint = newBlueprint()
    override var postZoomRatio: Float
        get() = postZoomBlueprint.zoomScale
        set(value) {
            // Values below 1 throw IllegalArgumentException; for example, 0.5 is rejected, while 2
            // makes applyFilter draw the frame at twice its size.
            require(value >= 1f) { "postZoomRatio must be greater than or equal to 1" }
            postZoomBlueprint.zoomScale = value
        }

    override fun setCallback(callback: BeautyFilter.Callback?, handler: Handler?) {
        val blueprint = this.blueprint
        // A non-null callback is wrapped together with the blueprint in a BeautyTriggerForwarder;
        // a null callback clears both the callback and the handler, whatever handler was passed.
        if (callback != null) {
            blueprint.filterContext.setCallback(
                BeautyTriggerForwarder(
                    callback,
                    blueprint,
                ),
                handler,
            )
        } else {
            blueprint.filterContext.setCallback(null, null)
        }
    }
}
