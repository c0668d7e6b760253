/*
 * Pairs a video id with its region string.
 */
package com.navercorp.android.selective.live.model.live.video

class VidDto(
    val videoId: String,
    val region: String
)
