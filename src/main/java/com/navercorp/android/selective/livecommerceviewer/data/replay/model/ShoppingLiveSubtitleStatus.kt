/*
 * Generation states for a replay's subtitles.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * 자막 생성 상태값
 */
enum class ShoppingLiveSubtitleStatus {
    GENERATING,
    /**
     * Subtitles count as valid only in this state, and only when subtitlesSaved is also true.
     */
    AVAILABLE,
    NOT_AVAILABLE,
}
