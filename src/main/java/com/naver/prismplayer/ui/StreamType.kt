/*
 * Gives each kind of stream (content, ad and out-stream ad) its own primary color and its own seek
 * bar progress and thumb drawable resource ids, which UI code can read from the current stream
 * type.
 */
package com.naver.prismplayer.ui

enum class StreamType {
    CONTENT {
        override val primaryColor = R.color.content_primary
        override val seekBarProgressDrawableId = R.drawable.content_seekbar_progress
        override val seekBarThumbDrawableId = R.drawable.content_seekbar_thumb
    },
    AD {
        override val primaryColor = R.color.ad_primary
        override val seekBarProgressDrawableId = R.drawable.ad_seekbar_progress
        override val seekBarThumbDrawableId = R.drawable.ad_seekbar_thumb
    },
    OUT_STREAM_AD {
        override val primaryColor = R.color.out_stream_ad_primary
        override val seekBarProgressDrawableId = R.drawable.out_stream_ad_seekbar_progress
        override val seekBarThumbDrawableId = R.drawable.out_stream_ad_seekbar_thumb
    };

    abstract val primaryColor: Int
    abstract val seekBarProgressDrawableId: Int
    abstract val seekBarThumbDrawableId: Int
}
