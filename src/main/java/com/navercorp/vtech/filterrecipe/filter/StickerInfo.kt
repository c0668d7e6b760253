/*
 * Describes a parsed sticker: StickerInfo holds sticker-level metadata and a list of ItemInfo
 * layers, each carrying its resource files, draw and trigger kinds, face placement and sprite
 * timing. Top-level extension properties derive requirements by looking these values up in fixed
 * private sets. With them, callers can ask whether any item needs face info, landmarks,
 * segmentation, or eye or mouth triggers, and can compute frame counts and durations. String
 * converters turn JSON text values into the enums, and parseFaceDistortionInfo reads a distortion
 * JSON string into FaceDistortionInfo entries. stickerInfo runs a StickerInfoBuilder block against
 * a directory and returns its build() result.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import android.util.JsonReader
import com.navercorp.vtech.filterrecipe.facedetection.FaceAnchorType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.AnchorType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.BlendType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.ColorFilterType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.BACKGROUND
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.BLUR
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.COLOR
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_3D
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_DISTORTION
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.FACE_SKIN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.DrawType.SEGMENTED_CAPTURE_IMAGE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.FaceLocationType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.Orientation
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.ResourceType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.EYE_BLINK
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.EYE_BLINK_EXCLUSIVE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.FACE_GONE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_CLOSE
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN
import com.navercorp.vtech.filterrecipe.filter.StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN_EXCLUSIVE
import com.navercorp.vtech.filterrecipe.util.nextFloat
import java.io.StringReader
import java.util.Locale
import kotlin.math.roundToLong

/**
 * A sticker with its layers. If any single item matches a requirement set, the whole sticker
 * reports that requirement. In totalAnimationDurationMs, a repeatCount of 0 yields Long.MAX_VALUE;
 * any other value multiplies the longest item duration. For example, item durations of 767 ms and
 * 500 ms with repeatCount 2 give 767 × 2 = 1534 ms, and an empty items list gives 0.
 */
data class StickerInfo(
    internal val dir           : Uri,
    val id                     : String,
    val name                   : String,
    val modifiedDate           : Long,
    val maxFrameCount          : Int,
    val hasSound               : Boolean = false,
    val repeatCount            : Int,
    val items                  : List<ItemInfo>
) {
    /**
     * One drawable layer. totalFrameCount adds startOffset, frameCount and endOffset, adds the
     * repeat range length times (repeatCount - 1), then subtracts spriteStartOffset. With offsets
     * 2, 10 and 3, a repeat range of 4 until 8 (4 frames), repeatCount 3 and spriteStartOffset 0,
     * that is 2 + 10 + 3 + 8 = 23 frames, which rounds to 767 ms at fps 30. repeatOffset is empty
     * unless repeatStartOffset is below repeatEndOffset, and then repeats add nothing. A
     * repeatCount of 0 with a non-empty range subtracts frames.
     */
    data class ItemInfo(
        val name                       : String,
        val resourceDirectory          : Uri,
        val resourceFileUris           : List<Uri>,

        val resourceType               : ResourceType,
        val drawType                   : DrawType,

        val faceLocationType           : FaceLocationType,
        val anchorType                 : AnchorType,
        val triggerType                : TriggerType,

        val pitchMultiplyFactor        : Float,
        val yawMultiplyFactor          : Float,
        val rollMultiplyFactor         : Float,
        val scale                      : Float,
        val translateX                 : Float,
        val translateY                 : Float,

        val rowCount                   : Int,
        val colCount                   : Int,
        val frameCount                 : Int,
        val startOffset                : Int,
        val repeatStartOffset          : Int,
        val repeatEndOffset            : Int,
        val repeatCount                : Int,
        val spriteStartOffset          : Int,
        val endOffset                  : Int,
        val fps                        : Int,

        val faceIdx                    : Int,
        val blendType                  : BlendType,
        val colorFilterType            : ColorFilterType,

        val colorFilterOpacity         : Float,
        val faceSkinOpacity            : Float,
        val orientation                : Orientation,
        val rotation                   : Float,

        val isFaceRotationIgnored      : Boolean,
        val faceSkinTexcoords          : FloatArray,
        val faceSkinIndices            : ShortArray,
        val faceDistortionInfos        : List<FaceDistortionInfo>
    ) {
        // Parsed by toResourceType, which upper-cases the input before matching, so the constant
        // names themselves are the accepted text, such as "sprite" or "SEQUENCE".
        enum class ResourceType {
            SPRITE,
            SEQUENCE
        }

        // Each constant's membership in the private sets below decides what it needs: FACE needs a
        // resource, face info and landmarks, and it animates, while BUILT_IN is in none of the
        // sets. Text is matched by name after upper-casing with Locale.ROOT, which keeps the
        // result independent of the device locale. So "face_skin" parses, while "faceSkin" throws
        // IllegalArgumentException.
        enum class DrawType {
            FACE_SKIN,
            FACE,
            BUILT_IN,
            BACKGROUND,
            FACE_DISTORTION,
            COLOR,
            CARTOON,
            SEGMENTED_CAPTURE_IMAGE,
            FACE_3D,
            AR,
            BLUR,
            TOUCHE_PARTICLE,
            TOUCH
        }

        // Matched by toFaceLocationType on the upper-cased name, so a lower-case value such as
        // "eyes_center" maps to EYES_CENTER. An unknown value throws IllegalArgumentException.
        enum class FaceLocationType {
            CHIN,
            EYE_LB,
            EYE_LT,
            EYE_RB,
            EYE_RT,
            EYES_CENTER,
            FACE,
            MOUTH,
            MOUTH_B,
            MOUTH_T,
            NOSE,
            NOSE_L,
            NOSE_R,
            FACE_RECT_CENTER
        }

        // Parsed by toAnchorType with the same upper-cased name match, so renaming a constant
        // changes which text is accepted.
        enum class AnchorType {
            TOP,
            LEFT,
            RIGHT,
            BOTTOM,
            CENTER
        }

        // The private sets below group these constants. Eye and mouth triggers make a sticker ask
        // for those detections. The two _EXCLUSIVE constants map to their plain counterparts, and
        // of each pair only the plain form counts as one-shot.
        enum class TriggerType {
            ALWAYS,
            FACE_DETECT,
            TWO_MORE_FACE_DETECT,
            MOUTH_OPEN,
            MOUTH_CLOSE,
            MOUTH_OPEN_BEGIN,
            FACE_NONE,
            FACE_GONE,
            EYE_BLINK,
            MOUTH_OPEN_BEGIN_EXCLUSIVE,
            EYE_BLINK_EXCLUSIVE,
            LEFT_EYE_OPEN,
            RIGHT_EYE_OPEN,
        }

        enum class BlendType {
            NORMAL,
            MULTIPLY,
            ADDITIVE,
            SCREEN
        }

        enum class Orientation {
            PORTRAIT,
            LANDSCAPE
        }

        enum class ColorFilterType {
            LOOKUP,
            TABLE,
            REMAP
        }
    }
}

/**
 * Any item whose trigger is in this set makes needMouthTrigger true, including the exclusive begin
 * variant.
 */
private val mouthTriggerTypes = setOf(
    MOUTH_OPEN,
    MOUTH_CLOSE,
    MOUTH_OPEN_BEGIN,
    MOUTH_OPEN_BEGIN_EXCLUSIVE
)

/**
 * needEyeTrigger checks this set, which holds EYE_BLINK_EXCLUSIVE as well as EYE_BLINK but not
 * LEFT_EYE_OPEN or RIGHT_EYE_OPEN.
 */
private val eyeTriggerTypes = setOf(
    EYE_BLINK,
    EYE_BLINK_EXCLUSIVE
)

/**
 * BACKGROUND and COLOR need a resource but not face info, so a sticker using only those draw types
 * reports requiresFaceInfo as false.
 */
private val drawTypesRequireResource = setOf(
    FACE,
    FACE_SKIN,
    BACKGROUND,
    COLOR
)

/**
 * Broader than the landmark set: SEGMENTED_CAPTURE_IMAGE and BLUR need face info but not
 * landmarks.
 */
private val drawTypesRequireFaceInfo = setOf(
    FACE,
    FACE_3D,
    FACE_DISTORTION,
    FACE_SKIN,
    SEGMENTED_CAPTURE_IMAGE,
    BLUR
)

/**
 * Only SEGMENTED_CAPTURE_IMAGE makes requiresSegmentation true.
 */
private val drawTypesRequireSegmentationInfo = setOf(
    StickerInfo.ItemInfo.DrawType.SEGMENTED_CAPTURE_IMAGE
)

private val drawTypesRequireFaceLandmark = setOf(
    FACE,
    FACE_3D,
    FACE_DISTORTION,
    FACE_SKIN
)

/**
 * Only these draw types report animates, yet animationDurationMs is computed from the frame and
 * fps fields for any item.
 */
private val drawTypesAnimate = setOf(
    FACE,
    FACE_3D,
    BACKGROUND
)

/**
 * Only the plain triggers are listed, so isOneShot is false for MOUTH_OPEN_BEGIN_EXCLUSIVE and
 * EYE_BLINK_EXCLUSIVE.
 */
private val oneShotTriggerTypes = setOf(
    MOUTH_OPEN_BEGIN,
    EYE_BLINK,
    FACE_GONE
)

/**
 * Keys are the exclusive triggers and values are their plain forms. So exclusive on
 * MOUTH_OPEN_BEGIN_EXCLUSIVE gives MOUTH_OPEN_BEGIN, while on MOUTH_OPEN_BEGIN it gives null and
 * isExclusive is false.
 */
private val exclusiveTriggerTypes = mapOf(
    MOUTH_OPEN_BEGIN_EXCLUSIVE to MOUTH_OPEN_BEGIN,
    EYE_BLINK_EXCLUSIVE to EYE_BLINK
)

/**
 * Whether this needs face information.
 */
val StickerInfo.requiresFaceInfo
    get() = items.any { it.drawType.requiresFaceInfo }

/**
 * Whether this needs face landmark.
 */
val StickerInfo.requiresFaceLandmark
    get() = items.any { it.drawType.requiresFaceLandmark }

/**
 * Whether this [DrawType] needs face information to draw.
 */
val DrawType.requiresFaceInfo: Boolean
    get() = drawTypesRequireFaceInfo.contains(this)

/**
 * Whether this [DrawType] needs face landmark to draw.
 */
val DrawType.requiresFaceLandmark: Boolean
    get() = drawTypesRequireFaceLandmark.contains(this)

/**
 * Whether it has animation when this [DrawType] is used.
 */
val DrawType.animates: Boolean
    get() = drawTypesAnimate.contains(this)

/**
 * Animation duration by ms.
 */
val ItemInfo.animationDurationMs: Long
    get() = (totalFrameCount * (1000.0 / fps)).roundToLong()

/**
 * An exclusive [TriggerType] if it can be.
 *
 * For example, [TriggerType.MOUTH_OPEN_BEGIN_EXCLUSIVE] has [TriggerType.MOUTH_OPEN_BEGIN],
 * [TriggerType.EYE_BLINK_EXCLUSIVE] has [TriggerType.EYE_BLINK].
 *
 * @return The exclusive of trigger type by [TriggerType], or `null` if it doesn't have.
 */
val TriggerType.exclusive: TriggerType?
    get() = exclusiveTriggerTypes[this]

/**
 * Whether eye blink information is needed.
 */
val StickerInfo.needEyeTrigger
    get() = items.any { it.triggerType in eyeTriggerTypes }

/**
 * Whether mouth open information is needed.
 */
val StickerInfo.needMouthTrigger
    get() = items.any { it.triggerType in mouthTriggerTypes }

/**
 * Repeat offset range.
 *
 * @return The range of repeat offsets if it is valid, or an empty range if it's invalid.
 */
val ItemInfo.repeatOffset: IntRange
    get() = if (repeatStartOffset < repeatEndOffset) repeatStartOffset until repeatEndOffset else IntRange.EMPTY

/**
 * Whether [ItemInfo.resourceType] of this item is needed for this [DrawType].
 */
val DrawType.requiresResource
    get() = drawTypesRequireResource.contains(this)

/**
 * Whether this sticker needs a segmentation information.
 *
 * @return `true` if it needs segmentation information, `false` otherwise.
 */
val StickerInfo.requiresSegmentation
    get() = items.any { it.drawType.requiresSegmentationInfo }

/**
 * True only for draw types in drawTypesRequireSegmentationInfo; requiresSegmentation asks this of
 * every item.
 */
val DrawType.requiresSegmentationInfo
    get() = drawTypesRequireSegmentationInfo.contains(this)

/**
 * Animation duration by ms.
 */
val StickerInfo.totalAnimationDurationMs: Long
    get() = if (repeatCount == 0) Long.MAX_VALUE else (items.map { it.animationDurationMs }.maxOrNull() ?: 0L) * repeatCount

/**
 * Total frame count.
 */
val ItemInfo.totalFrameCount: Int
    get() = startOffset + frameCount + endOffset + (repeatOffset.count() * (repeatCount - 1)) - spriteStartOffset

val ItemInfo.TriggerType.isExclusive
    get() = exclusiveTriggerTypes.containsKey(this)

/**
 * isNotOneShot and isOneShot read the same set, so exactly one of the two is true for any trigger.
 */
val ItemInfo.TriggerType.isNotOneShot
    get() = !oneShotTriggerTypes.contains(this)

val ItemInfo.TriggerType.isOneShot
    get() = oneShotTriggerTypes.contains(this)

/**
 * Reads JSON of the form {"distortions": [ {...}, ... ]} into FaceDistortionInfo entries. Empty
 * input fails the require with IllegalArgumentException before any parsing. Malformed JSON, a
 * different first key, or unknown type or faceAnchor text throws out through getOrThrow.
 */
@SuppressWarnings("NestedBlockDepth")
fun parseFaceDistortionInfo(customData: String): List<FaceDistortionInfo> {
    require(customData.isNotEmpty())

    // Local helper that runs the whole parse as a receiver block on a new FACE_DISTORTION_INFOS
    // and returns that object as the list.
    fun faceDistortionInfos(block: FACE_DISTORTION_INFOS.() -> Unit): List<FaceDistortionInfo> =
        FACE_DISTORTION_INFOS().apply(block)

    return runCatching {
        // use closes the reader whether parsing finishes or throws.
        JsonReader(StringReader(customData)).use { reader ->
            faceDistortionInfos {
                reader.beginObject()  // ROOT
                // The first root key must be distortions, since its value is read next as the
                // array.
                require(reader.nextName() == "distortions")
                reader.beginArray()  // DISTORTIONS
                while (reader.hasNext()) {
                    // Each array element is read inside its own faceDistortionInfo block, so the
                    // assignments below set that element's fields.
                    faceDistortionInfo {
                        reader.beginObject()  // DISTORTION_INFO
                        while (reader.hasNext()) {
                            // Keys may come in any order, and a repeated key keeps its last value.
                            // Unlisted keys are passed over with skipValue so extra fields do not
                            // break parsing. angle is read as an integer, and other numbers as
                            // floats. faceAnchor text is compared case-insensitively with each
                            // FaceAnchorType name after its underscores are removed; no match
                            // throws NoSuchElementException.
                            when (reader.nextName()) {
                                "offsetX" -> offsetX = reader.nextFloat()
                                "offsetY" -> offsetY = reader.nextFloat()
                                "max" -> max = reader.nextFloat()
                                "min" -> min = reader.nextFloat()
                                "type" -> effectType = reader.nextString().toEffectType()
                                "faceAnchor" -> faceAnchor = reader.nextString().toFaceAnchorType()
                                "angle" -> angle = reader.nextInt()
                                "scale" -> scale = reader.nextFloat()
                                "radiusX" -> radiusX = reader.nextFloat()
                                "radiusY" -> radiusY = reader.nextFloat()
                                else -> reader.skipValue()
                            }
                        }
                        // Closes the current element's object, so the outer loop's hasNext sees
                        // the next array entry.
                        reader.endObject()
                    }
                }
                reader.endArray()
                // Closing the root right after the array requires distortions to be its only key;
                // any later key makes endObject throw.
                reader.endObject()
            }
        }
    }.getOrThrow()
}

/**
 * Creates a StickerInfoBuilder for dir, applies block to it and returns build(), so build decides
 * which values are required or defaulted.
 */
fun stickerInfo(dir: Uri, block: StickerInfoBuilder.() -> Unit) = StickerInfoBuilder(dir).apply(block).build()

/**
 * Returns [AnchorType] `enum`.
 *
 * @return [AnchorType]
 */
internal fun String.toAnchorType(): AnchorType = AnchorType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [BlendType] `enum`.
 *
 * @return [BlendType]
 */
internal fun String.toBlendType(): BlendType = BlendType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [ColorFilterType] `enum`.
 *
 * @return [ColorFilterType]
 */
internal fun String.toColorFilterType(): ColorFilterType = ColorFilterType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [DrawType] `enum`.
 *
 * @return [DrawType]
 */
internal fun String.toDrawType(): DrawType = DrawType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [FaceDistortionInfo.EffectType] `enum`.
 *
 * @return [FaceDistortionInfo.EffectType]
 */
internal fun String.toEffectType(): FaceDistortionInfo.EffectType =
    FaceDistortionInfo.EffectType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [FaceAnchorType] `enum`.
 *
 * @return [FaceAnchorType]
 */
internal fun String.toFaceAnchorType(): FaceAnchorType =
    FaceAnchorType.values().first { this.compareTo(it.name.replace("_", ""), true) == 0 }

/**
 * Returns [FaceLocationType] `enum`.
 *
 * @return [FaceLocationType]
 */
internal fun String.toFaceLocationType(): FaceLocationType = FaceLocationType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [Orientation] `enum`.
 *
 * @return [Orientation]
 */
internal fun String.toOrientation(): Orientation = Orientation.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [ResourceType] `enum`.
 *
 * @return [ResourceType]
 */
internal fun String.toResourceType(): ResourceType = ResourceType.valueOf(uppercase(Locale.ROOT))

/**
 * Returns [TriggerType] `enum`.
 *

 * @return [TriggerType]
 */
internal fun String.toTriggerType(): TriggerType = TriggerType.valueOf(uppercase(Locale.ROOT))

/**
 * Lower-case extensions without a leading dot, so any comparison needs a file extension in the
 * same form.
 */
private val imageFileExts = listOf(
    "png",
    "jpg",
    "jpeg",
    "tex"
)
