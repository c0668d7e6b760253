package com.naver.prismplayer

/**
 * Whether a media has a known display dimension (DIMENSION_NORMAL) or none yet
 * (DIMENSION_EMPTY).
 */
enum class MediaDimensionType {
    DIMENSION_NORMAL,
    DIMENSION_EMPTY
}
