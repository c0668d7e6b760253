/*
 * Models a beauty effect made of a face-distortion set, skin smoothing in a V1 or V2 form, face
 * skin overlay layers and a color filter, with zoomScale kept at 1 or above. Top-level helpers
 * feed this model. String extensions map JSON names onto enum constants, loadBeautyInfo hands a
 * JSON Uri to BeautyInfoParser, and beautyInfo runs the builder DSL. The Uri helpers pick image
 * resources from a listing and derive a Uri's parent directory.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import java.io.IOException
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0
import kotlin.ranges.ClosedRange

/**
 * Extensions are compared case-sensitively against the text after the last dot.
 */
private val IMAGE_FILE_EXTS = setOf("png", "jpg", "jpeg", "tex")

/**
 * Drops hidden names that start with a dot and keeps a name whose text after its last dot is a
 * listed extension, then sorts. For example "0.png" is kept, while ".png" and "x.PNG" are dropped,
 * and a dotless "png" is kept because the whole name counts as the extension.
 */
internal fun List<Uri>.imageUris() = this.asSequence().filter { uri ->
    val path = uri.lastPathSegment ?: ""

    !path.startsWith('.') && path.substringAfterLast('.') in IMAGE_FILE_EXTS
}.sorted().toList()

@Throws(IOException::class)
fun loadBeautyInfo(jsonUri: Uri): BeautyInfo = BeautyInfoParser.parse(jsonUri)

/**
 * Clears the path, then re-appends every segment except the last, so /a/b/c.json becomes /a/b.
 * With no path segments, take(-1) throws IllegalArgumentException.
 */
internal fun Uri.parent(): Uri = buildUpon().path("").run {
    pathSegments.asSequence().take(pathSegments.size - 1).forEach { appendPath(it) }

    build()
}


/**
 * Makes a builder from the provider, applies block to it, then calls build, so the builder's
 * checks decide whether this throws.
 */
fun <SSIB : SkinSmoothInfoBuilder<*>> beautyInfo(
    skinSmoothInfoBuilderProvider: () -> SSIB,
    block: BeautyInfoBuilder<SSIB>.() -> Unit
): BeautyInfo = BeautyInfoBuilder(skinSmoothInfoBuilderProvider).apply(block).build()


/**
 * Returns a constructor reference for the skin-smooth builder that matches this version, with V1
 * mapped to SkinSmoothV1InfoBuilder and V2 to SkinSmoothV2InfoBuilder.
 */
fun BeautyInfo.Version.skinSmoothInfoBuilderProvider(): KFunction0<SkinSmoothInfoBuilder<out BeautyInfo.SkinSmoothInfo>> =
    when (this) {
        BeautyInfo.Version.V1 -> ::SkinSmoothV1InfoBuilder
        BeautyInfo.Version.V2 -> ::SkinSmoothV2InfoBuilder
    }

/**
 * e.g. convert "eyeLaugh" to "EYE_LAUGH"
 */
private fun camelToUpperSnake(str: String) =
    str.replace("[A-Z]".toRegex()) { "_${it.value}" }.uppercase()

/* parser */
internal fun String.toType() = BeautyInfo.BeautyDistortionInfo.Type.valueOf(uppercase())

/**
 * Center names arrive in camelCase, so "leftEyeTail" becomes LEFT_EYE_TAIL. An unknown name makes
 * valueOf throw IllegalArgumentException, as it does in the other converters.
 */
internal fun String.toCenter() = BeautyInfo.BeautyDistortionInfo.Center.valueOf(camelToUpperSnake(this))

internal fun String.toBlendMode() = BeautyInfo.FaceSkinInfo.BlendMode.valueOf(uppercase())

/**
 * For example "betweenEyeTails" becomes BETWEEN_EYE_TAILS. A plain uppercase() would give
 * BETWEENEYETAILS, which matches no constant.
 */
internal fun String.toDiameterType() = BeautyInfo.BeautyDistortionInfo.DiameterType.valueOf(camelToUpperSnake(this))

internal fun String.toBoundaryCondition() = BeautyInfo.SkinSmoothV2Info.BoundaryCondition.valueOf(uppercase())

data class BeautyInfo(
    val version: Version = Version.V1,
    val name: String,
    val author: String,
    val modifiedDate: Double,
    val distortionInfo: BeautyDistortionInfo?,
    val skinSmoothInfo: SkinSmoothInfo?,
    val faceSkinInfoList: List<FaceSkinInfo>,
    val colorFilterInfo: ColorFilterInfo?,
    val zoomScale: Float = 1f,
) {

    // Runs on every construction, copy included, so a zoomScale of 0.5 throws
    // IllegalArgumentException.
    init {
        require(zoomScale >= 1) { "zoomScale must be greater than or equal to 1" }
    }

    enum class Version { V1, V2 }

    data class BeautyDistortionInfo(
        val name: String,
        val author: String,
        val modifiedDate: Double,
        val strength: Float,
        val strengthRange: ClosedRange<Float>,
        val groups: Map<String, Group>,
        val items: List<ItemInfo>,
    ) {
        data class Group(
            val strength: Float,
            val items: Set<String>,
        )

        data class ItemInfo(
            val name: String,
            val type: Type,
            val bulgeScale: Float,
            val bulgeGradient: Float,
            val shiftX: Float,
            val shiftY: Float,
            val center: Center,
            val offsetX: Float,
            val offsetY: Float,
            val rotation: Float,
            val diameterType: DiameterType,
            val diameterX: Float,
            val diameterY: Float,
            val isMirrored: Boolean,
        )

        enum class Type { BULGE, SHIFT }

        enum class Center {
            LEFT_EYE,
            LEFT_EYE_TAIL,
            LEFT_PUPIL,
            RIGHT_EYE,
            RIGHT_EYE_TAIL,
            RIGHT_PUPIL,
            CENTER_OF_EYES,
            NOSE,
            LEFT_NOSTRIL,
            RIGHT_NOSTRIL,
            LEFT_JAW,
            RIGHT_JAW,
            LEFT_CHEEK,
            RIGHT_CHEEK,
            TOP_MOUTH,
            BOTTOM_MOUTH,
            JAW,
            MOUTH,
            LEFT_EAR,
            RIGHT_EAR,
        }

        enum class DiameterType {
            BETWEEN_EYE_TAILS,
            NOSE_WIDTH,
            MOUTH_WIDTH,
            EYE_WIDTH,
            EYE_HEIGHT
        }
    }

    interface SkinSmoothInfo

    data class SkinSmoothV1Info(
        val blurOpacity: Float,
        val factor1: Float,
        val factor2: Float,
        val factor3: Float,
        val factor4: Float,
        val factor5: Float,
        val factor6: Float,
        val factor7: Float,
        val intensity: Float,
    ) : SkinSmoothInfo

    data class SkinSmoothV2Info(
        val sigma: Float,
        val intensity: Float,
        val toneCurveControlPoints: List<ControlPoint>,
        val boundaryCondition: BoundaryCondition,
    ) : SkinSmoothInfo {

        /**
         * BeautyFilterV2SpecificContext reads first as the x coordinate and second as the y
         * coordinate.
         */
        data class ControlPoint(
            val position: Pair<Float, Float>,
        )

        enum class BoundaryCondition {
            FLAT,
            SMOOTH,
        }
    }

    data class FaceSkinInfo(
        internal val dir: Uri,
        internal val resourceFileUri: Uri,
        val resourceDirectory: String,
        val blendMode: BlendMode,
        val opacity: Float,
    ) {
        enum class BlendMode {
            DEFAULT,
            SCREEN,
            MULTIPLY,
        }
    }

    data class ColorFilterInfo(
        internal val dir: Uri,
        internal val resourceFileUri: Uri,
        val resourceDirectory: String,
        val intensity: Float,
    )
}
