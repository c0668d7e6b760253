package com.naver.prismplayer

/**
 * How a video's frames map onto the view: flat (PLAIN), one of the spherical projections, or
 * several tracks composed into one frame (MULTIVIEW).
 */
enum class MediaProjectionType {
    PROJECTION_PLAIN,
    PROJECTION_EQUIRECTANGULAR,
    PROJECTION_CUBE,
    PROJECTION_MESH,
    PROJECTION_MULTIVIEW
}
