package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

/**
 * hasSound is the only parameter with a default, and non-default parameters follow it. A caller
 * can leave it out only by passing repeatCount and items by name. dir is internal, yet it still
 * takes part in equals, hashCode, toString and copy.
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
     * The generated equals and hashCode compare faceSkinTexcoords and faceSkinIndices by
     * reference, not by content. Two items built from equal but separate arrays are therefore
     * unequal. copy() hands the same array instances to the new item, so writing into one item's
     * arrays changes the other's too.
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
        enum class ResourceType {
            SPRITE,
            SEQUENCE
        }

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

        enum class AnchorType {
            TOP,
            LEFT,
            RIGHT,
            BOTTOM,
            CENTER
        }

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
