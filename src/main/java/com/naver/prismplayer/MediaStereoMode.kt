package com.naver.prismplayer

/**
 * Stereo layout of a video's frames; every media here is mono.
 */
enum class MediaStereoMode {
    STEREO_MONO
}
