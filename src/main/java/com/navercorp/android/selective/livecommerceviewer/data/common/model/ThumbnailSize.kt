/*
 * Gson model of two Android size strings keyed ANDROID_HIGH and ANDROID_MID.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

data class ThumbnailSize(
    @SerializedName("ANDROID_HIGH")
    var high: String,
    @SerializedName("ANDROID_MID")
    var mid: String
)
