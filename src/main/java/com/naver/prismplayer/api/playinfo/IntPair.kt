/*
 * Holds two Ints; second defaults to VideoSourceLoader.Defaults.DEFAULT_SECOND.
 */
package com.naver.prismplayer.api.playinfo

import com.naver.prismplayer.VideoSourceLoader

internal class IntPair(
        val first: Int,
        val second: Int = VideoSourceLoader.Defaults.DEFAULT_SECOND
)
