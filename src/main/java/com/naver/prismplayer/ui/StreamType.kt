package com.naver.prismplayer.ui

/**
 * Each stream type supplies its own primary color and seek-bar progress and thumb drawable
 * resource IDs. Every new entry must override all three.
 */
enum class StreamType {
    CONTENT {
        override fun getPrimaryColor() = R.color.content_primary
        override fun getSeekBarProgressDrawableId() = R.drawable.content_seekbar_progress
        override fun getSeekBarThumbDrawableId() = R.drawable.content_seekbar_thumb
    },
    AD {
        override fun getPrimaryColor() = R.color.ad_primary
        override fun getSeekBarProgressDrawableId() = R.drawable.ad_seekbar_progress
        override fun getSeekBarThumbDrawableId() = R.drawable.ad_seekbar_thumb
    },
    OUT_STREAM_AD {
        override fun getPrimaryColor() = R.color.out_stream_ad_primary
        override fun getSeekBarProgressDrawableId() = R.drawable.out_stream_ad_seekbar_progress
        override fun getSeekBarThumbDrawableId() = R.drawable.out_stream_ad_seekbar_thumb
    };

    abstract fun getPrimaryColor(): Int
    abstract fun getSeekBarProgressDrawableId(): Int
    abstract fun getSeekBarThumbDrawableId(): Int
}
