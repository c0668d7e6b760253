/*
 * Holds the spatial and display traits of a media item: dimension, projection and stereo types,
 * pitch, roll and yaw, copy protection, HDR type and extras.
 */
package com.naver.prismplayer

data class MediaDimension(
    val dimensionType : MediaDimensionType = MediaDimensionType.DIMENSION_NORMAL,
    val projectionType : MediaProjectionType = MediaProjectionType.PROJECTION_PLAIN,
    val stereoMode : MediaStereoMode = MediaStereoMode.STEREO_MONO,
    val pitch : Float = 0f,
    val roll : Float = 0f,
    val yaw : Float = 0f,
    val copyProtected : Boolean = false,
    val hdrType : HdrType = HdrType.NONE,
    val extras : Map<String, Any> = emptyMap()
)  {
    companion object {

        /**
         * EMPTY differs from the defaults only in its dimension type.
         */
        @JvmStatic
        val EMPTY = MediaDimension(dimensionType = MediaDimensionType.DIMENSION_EMPTY)
    }
}
