/*
 * Maps the CARD key to a ThumbnailSize, defaulting to a fixed pair of strings.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

data class Ranking(
    @SerializedName("CARD")
    var card: ThumbnailSize = ThumbnailSize("w600_q70", "w400_q70")
)
