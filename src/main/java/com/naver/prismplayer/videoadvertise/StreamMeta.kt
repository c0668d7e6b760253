package com.naver.prismplayer.videoadvertise

/**
 * What the ad system found in a live stream's ad metadata.
 */
data class StreamMeta(val type: StreamMetaType)

enum class StreamMetaType {
    SUCCESS_ADS,
    NO_ADS
}
