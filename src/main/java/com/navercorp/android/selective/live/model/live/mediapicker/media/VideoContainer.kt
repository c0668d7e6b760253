/*
 * Exposes a video count; the default size list holds one zero.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

interface VideoContainer {

    val videoCount: Int

    fun getVideoFileSizes(): List<Long> {
        return listOf(0L)
    }
}
