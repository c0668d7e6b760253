/*
 * Broadcast prompter summary; isValid widens isWaiting with two more accepted status values.
 */
package com.navercorp.android.selective.data.model.prompter

data class PrompterResult(
    val broadcastId: Long,
    val broadcastTitle: String,
    val broadcastStatus: String,
    val hasPrompter: Boolean,
    val hasAiCueSheet: Boolean
) {
    fun isValid(): Boolean {
        // Comparisons are exact and case-sensitive; any other status is invalid.
        return isWaiting() ||
                broadcastStatus == "ONAIR" ||
                broadcastStatus == "TEMPORARY"
    }

    fun isWaiting(): Boolean {
        return broadcastStatus == "STANDBY" || broadcastStatus == "NONE"
    }
}
