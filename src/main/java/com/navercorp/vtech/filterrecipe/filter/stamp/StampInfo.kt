/*
 * Describes a stamp effect as immutable data: stamp-wide metadata plus one ItemInfo per drawable
 * item, carrying resource URIs, placement, sprite-grid size, frame timing and blending as plain
 * values and enums. StampInfoAdaptor wraps each item in a StampItemInfoAdaptor and takes the
 * largest item durationUs as the whole stamp's durationUs, so an empty items list yields 0.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import android.net.Uri

/**
 * The data class which contains the information of a stamping effect.
 */
data class StampInfo(
        val dir: Uri, // path

        val id: String,
        val name: String,

        val modifiedDate: Long, // date

        val maxFrameCount: Int,
        val hasSound: Boolean = false,

        val maxAnimationCount: Int,

        val type: String = "STAMP",

        val items: List<ItemInfo>,
) {
    /**
     * Only timePerFrame and totalPlayTime have defaults, both 0f, so every other field must be
     * supplied when building an item.
     */
    data class ItemInfo(
            val id: String,
            val name: String,

            val resourceDirectory: Uri,
            val resourceFileUris: List<Uri>,
            val drawType: DrawType,
            val triggerType: TriggerType,
            val resourceType: ResourceType,
            val scale: Float,
            val translateX: Float,
            val translateY: Float,
            val rowCount: Int,
            val colCount: Int,
            val frameCount: Int,
            val repeatStartOffset: Int,
            val repeatEndOffset: Int,
            val repeatCount: Int,
            val fps: Int,
            val isFullscreen: Boolean,
            val orientation: Orientation,
            val rotation: Float,
            val blendType: BlendType,

            val timePerFrame: Float = 0f,
            val totalPlayTime: Float = 0f) {
        enum class DrawType {
            STAMP,
            TOUCH
        }

        /**
         * SINGLE_TOUCH is the only trigger value, so triggerType cannot yet distinguish items.
         */
        enum class TriggerType {
            SINGLE_TOUCH
        }

        enum class ResourceType {
            SPRITE,
            SEQUENCE
        }

        enum class Orientation {
            PORTRAIT,
            LANDSCAPE,
            BOTH
        }

        enum class BlendType {
            NORMAL,
            MULTIPLY,
            ADDITIVE,
            SCREEN
        }
    }
}
