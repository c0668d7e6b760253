/*
 * Holds one notification setting: its type name, whether push is on, and when it changed. Sorting
 * and the is...Type checks both resolve the name through PushType.findTypeByName, so unknown names
 * act as UNDEFINE.
 */
package com.navercorp.android.selective.live.model.push

data class PushConfigResult(
    val notificationType: String = "",
    var push: Boolean = false,
    var updatedAt: String? = null
) : BasePushConfigResult, Comparable<PushConfigResult> {

    /**
     * Orders by enum declaration order. For example, "LIVE_BROADCASTER" (ordinal 1) sorts before
     * "NONE" (ordinal 8), and two different unknown names both become UNDEFINE and compare as 0.
     */
    override fun compareTo(other: PushConfigResult): Int {
        val thisType = PushType.findTypeByName(this.notificationType)
        val thatType = PushType.findTypeByName(other.notificationType)

        val thisOrder = thisType.ordinal
        val thatOrder = thatType.ordinal

        return when {
            thisOrder > thatOrder -> 1
            thisOrder < thatOrder -> -1
            else -> 0
        }
    }

    fun isSelectiveNotificationType(): Boolean =
        PushType.findTypeByName(notificationType).isSelectiveNotificationType()

    fun isShortClipNotificationType(): Boolean =
        PushType.findTypeByName(notificationType).isShortClipNotificationType()

    fun isAiCueSheetNotificationType(): Boolean =
        PushType.findTypeByName(notificationType).isAiCueSheetNotificationType()

    fun isAchievementGuideNotificationType(): Boolean =
        PushType.findTypeByName(notificationType).isAchievementGuideNotificationType()
}
