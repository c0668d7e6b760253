/*
 * Holds the adjustable beauty settings built from one BeautyInfo. info.version picks a
 * version-specific skin-smooth context. The optional distortion context supplies the strength
 * value and its range. Face-skin layers are kept as a list that is replaced whenever it changes.
 * The renderer reads and writes frameCount, lastLandmarkSize and callback on each frame to report
 * changes in face landmarks. release sets an atomic flag first, so the V2 context is released at
 * most once.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.os.Handler
import android.os.Looper
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

data class BeautyFilterContext(
    val info: BeautyInfo,
    val id: UUID = UUID.randomUUID()
)  {
    interface Callback {
        fun onTriggerStatusChanged(info: BeautyInfo, face: Boolean)
    }

    private val _isReleased = AtomicBoolean(false)
    val isReleased: Boolean
        get() = _isReleased.get()

    val strengthRange: ClosedRange<Float>

    /**
     * Reads come from the distortion context when one exists. Writes go to both that context and
     * the backing field, so the value is kept even when there is no distortion.
     */
    var strength: Float = 1.0f
        get() = beautyDistortion?.strength ?: field
        set(value) {
            beautyDistortion?.strength = value
            field = value
        }

    @Deprecated("Beauty filter v1 에서만 사용할 수 있습니다.")
    var skinSmoothOpacity: Float = 1.0f
        get() {
            // Throws IllegalStateException unless info.version is V1; the setter below checks the
            // same thing.
            check(versionSpecificContext is BeautyFilterV1SpecificContext) {
                "This property is available only for beauty filter v1"
            }
            return versionSpecificContext.skinSmoothOpacity
        }
        set(value) {
            check(versionSpecificContext is BeautyFilterV1SpecificContext) {
                "This property is available only for beauty filter v1"
            }
            versionSpecificContext.skinSmoothOpacity = value
            field = value
        }

    /**
     * Has no backing field; it delegates entirely to the version context and throws if that
     * context does not implement SkinSmoothIntensityControl.
     */
    var skinSmoothIntensity: Float
        get() {
            check(versionSpecificContext is BeautyFilterVersionSpecificContext.SkinSmoothIntensityControl) {
                "This property is available for beauty filters that have skin smooth intensity defined"
            }
            return versionSpecificContext.skinSmoothIntensity
        }
        set(value) {
            check(versionSpecificContext is BeautyFilterVersionSpecificContext.SkinSmoothIntensityControl) {
                "This property is available for beauty filters that have skin smooth intensity defined"
            }
            versionSpecificContext.skinSmoothIntensity = value
        }

    val isSkinSmoothDefined: Boolean
        get() = info.skinSmoothInfo != null

    /**
     * The nullable cast lets a missing skinSmoothInfo through as null, but a skinSmoothInfo of the
     * other version's subtype throws ClassCastException here.
     */
    internal val versionSpecificContext: BeautyFilterVersionSpecificContext = when (info.version) {
        BeautyInfo.Version.V1 -> BeautyFilterV1SpecificContext(info.skinSmoothInfo as BeautyInfo.SkinSmoothV1Info?)
        BeautyInfo.Version.V2 -> BeautyFilterV2SpecificContext(info.skinSmoothInfo as BeautyInfo.SkinSmoothV2Info?)
    }

    internal val beautyDistortion = info.distortionInfo?.let { BeautyDistortionFilterContext(it) }
    internal var faceSkins = info.faceSkinInfoList.map {
        FaceSkinFilterContext(
            uri = it.resourceFileUri,
            opacity = it.opacity,
            blendType = it.blendMode.toFaceSkinType()
        )
    }

    internal val lut = info.colorFilterInfo

    fun getFaceSkinOpacity(index: Int): Float {
        check(index in faceSkins.indices) {
            "out of bound: $index !in ${faceSkins.indices}"
        }
        return faceSkins[index].opacity
    }

    fun setFaceSkinOpacity(index: Int, opacity: Float): Boolean {
        // Out-of-range indexes return false here, whereas getFaceSkinOpacity throws for them.
        if (faceSkins.isEmpty() || index !in faceSkins.indices) {
            return false
        }

        // Builds a new list with the one entry copied, then swaps the reference in, so the
        // previous list object stays unchanged.
        faceSkins = faceSkins.toMutableList().apply {
            set(index, get(index).copy(opacity = opacity))
        }

        return true
    }

    /**
     * -1 never equals a landmark count, so the first frame the renderer checks always posts a
     * callback.
     */
    internal var lastLandmarkSize = -1
    internal var frameCount = 0L
    internal var callback: Pair<Callback, Handler>? = null

    fun setCallback(cb: Callback?, handler: Handler? = null) {
        if (cb == null) {
            callback = null
        } else {
            // A new Handler is made on the given handler's looper, or on the main looper when none
            // is given, and callbacks are posted there.
            callback = cb to Handler(handler?.looper ?: Looper.getMainLooper())
        }
    }

    fun release() {
        // compareAndSet lets only the first of repeated or concurrent calls run the release body.
        if (_isReleased.compareAndSet(false, true)) {
            when (versionSpecificContext) {
                is BeautyFilterV2SpecificContext -> versionSpecificContext.release()
                else -> {}
            }
        }
    }

    init {
        // Without a distortion context the range defaults to 0..1.
        strengthRange = if (beautyDistortion == null) {
            0f..1f
        } else {
            beautyDistortion.strengthRange
        }
    }
}
