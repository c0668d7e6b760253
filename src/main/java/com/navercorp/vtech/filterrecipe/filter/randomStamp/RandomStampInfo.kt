package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.net.Uri
import kotlin.ranges.IntRange

/**
 * Data class for random stamp information.
 * @property name Name of the random stamp item
 * @property author Name of the author of the random stamp
 * @property modifiedDate System time information of the last modification
 * @property maxConcurrentAnimationCount Maximum concurrent animations
 * @property randomItems List of random stamp items
 */
data class RandomStampInfo(
        val name: String,
        val author: String,
        val modifiedDate: Long,
        val maxConcurrentAnimationCount: Int,
        val randomItems: List<ItemInfo>,

        internal val uri: Uri
) {

    /**
     * Orientation to apply for random stamp items
     */
    enum class Orientation {
        /**
         * Attaching to portrait
         */
        PORTRAIT,
        /**
         * Attaching to landscape
         */
        LANDSCAPE,
        /**
         * Attaching all direction
         */
        BOTH
    }


    /**
     * Blend mode to apply for random stamp items
     */
    enum class BlendMode {
        /**
         * Default
         */
        DEFAULT,
        /**
         * Screen blend
         */
        SCREEN,
        /**
         * Multiply blend
         */
        MULTIPLY
    }


    /**
     * Flip to apply for random stamp items
     */
    enum class Flip {
        /**
         * Flip horizontally
         */
        HORIZONTAL,
        /**
         * Flip vertically
         */
        VERTICAL,
        /**
         * Flip horizontally and vertically
         */
        HORIZONTAL_VERTICAL,
        /**
         * No flip: Image.flip returns the image unchanged.
         */
        NONE
    }


    /**
     * Data class for individual random stamp item
     * @property name Name of the random stamp item
     * @property orientation Orientation to apply for random stamp items
     * @property resourceDirectory Directory containing animation resources for random stamp items
     * @property resourceCount Media data resource count
     * @property repeatCount Total animation repeat count
     * @property scales Scales to apply for random stamp items
     * @property blendMode Blend mode to apply for random stamp items
     * @property rotations Rotation angles to apply for random stamp items
     * @property flips Flip to apply for random stamp items
     * @property hues Hue range to apply for random stamp items
     * @property firstCycleFrameRange First cycle frame range
     * @property middleCycleFrameRange Mid cycle frame range
     * @property lastCycleFrameRange Last cycle frame range
     * @property startMarginFrameCount First cycle start margin frame count
     * @property endMarginFrameCount Last cycle end margin frame count
     * @property frameRate Number of frames per second
     * @property anchorAreaWidthMultiplier Anchor area width ratio
     * @property anchorAreaHeightMultiplier Anchor area height ratio
     */
    data class ItemInfo(
            val name: String,
            val orientation: Orientation,

            val resourceDirectory: Uri,
            val resourceCount: Int,

            //animation
            val repeatCount: Int,

            val scales: Set<Double>,
            val blendMode: BlendMode,

            val rotations: Set<Double>,
            val flips: Set<Flip>,
            val hues: Set<Double>,

            val firstCycleFrameRange: IntRange,
            val middleCycleFrameRange: IntRange,
            val lastCycleFrameRange: IntRange,

            val startMarginFrameCount: Int,
            val endMarginFrameCount: Int,
            val frameRate: Int,

            val anchorAreaWidthMultiplier: Double,
            val anchorAreaHeightMultiplier: Double,

            internal val resourceFileUris: List<Uri>
    )
}
