/*
 * Holds two compile-time string constants, one per play API version.
 */
package com.naver.prismplayer.api.playinfo

object VodName {
    const val PLAY_API2 = "com.naver.vod2"
    const val PLAY_API3 = "com.naver.vod3"
}
