package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

/**
 * 카드, 프로필 이미지 썸네일 크기
 */
data class Home(
    @SerializedName("CARD")
    var card: ThumbnailSize = ThumbnailSize("w400_q70", "w320_q70"),

    @SerializedName("PROFILE_IMAGE")
    var ProfileImage: ThumbnailSize = ThumbnailSize("f140_140_q80", "f140_140_q80")
)
