package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * 자막 상태 Response
 */
data class ShoppingLiveSubtitleResult(
    val status: ShoppingLiveSubtitleStatus?,
    val subtitlesSaved: Boolean?,
) {
    /** 자막 정보 유무 */
    fun isSubtitleValid(): Boolean = status == ShoppingLiveSubtitleStatus.AVAILABLE && subtitlesSaved == true
}
