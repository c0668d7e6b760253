/*
 * Lists the known notification types, each with a string resource for its label and a flag for FCM
 * delivery. PushConfigResult sorts by ordinal, so reordering or inserting entries changes how
 * settings are ordered.
 */
package com.navercorp.android.selective.live.model.push

import com.navercorp.android.selective.live.R

/**
 * allowFcm defaults to true; NONE is the only entry that sets it false.
 */
enum class PushType(
    val resId: Int,
    val allowFcm: Boolean = true
) {

    SELECTIVE_NOTIFICATION(R.string.notification_selective_notification),
    LIVE_BROADCASTER(R.string.notification_live),
    PROMOTION_BROADCASTER(R.string.notification_promotion_broadcaster),
    LIVE_PUSH_ONE(R.string.notification_live_push_one),
    AI_CUE_SHEET_NOTIFICATION(R.string.notification_ai),
    SHORTCLIP_COMMENT_NOTIFICATION(R.string.notification_shortclip_comment),
    ACHIEVEMENT_GUIDE_NOTIFICATION(R.string.notification_achievement_guide),

    /**
     * Fallback returned by findTypeByName for names that match no entry.
     */
    UNDEFINE(R.string.notification_undefine),
    NONE(R.string.notification_none, allowFcm = false);

    fun isSelectiveNotificationType(): Boolean = this == SELECTIVE_NOTIFICATION

    fun isShortClipNotificationType(): Boolean = this == SHORTCLIP_COMMENT_NOTIFICATION

    fun isLiveBroadcasterType(): Boolean = this == LIVE_BROADCASTER

    fun isPromotionBroadcasterType(): Boolean = this == PROMOTION_BROADCASTER

    fun isUndefineType(): Boolean = this == UNDEFINE

    fun isAiCueSheetNotificationType(): Boolean = this == AI_CUE_SHEET_NOTIFICATION

    fun isAchievementGuideNotificationType(): Boolean = this == ACHIEVEMENT_GUIDE_NOTIFICATION

    companion object {
        /**
         * Matches the exact, case-sensitive enum name. Any other string, including an empty one,
         * yields UNDEFINE rather than null.
         */
        fun findTypeByName(name: String): PushType = entries.find { it.name == name } ?: UNDEFINE
    }
}
