/*
 * Stores per-live reward state through DefaultPreference: watching time, the reward duration of
 * expired lives, and whether the first-comment reward was taken. Each key joins the live id with
 * the current user result id, so state is kept apart per live and per user. For example, live 42
 * gives "live_42_watching_time_" followed by that id.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.preference

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

internal object ShoppingLiveRewardPreferenceHelper {

    /**
     * The user result id is read on every call, so a value written under one id is not found once
     * the id changes.
     */
    private fun outdatedRewardKey(liveId: Long): String =
        "live_${liveId}_outdated_reward_duration_${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}"

    private fun watchingTimeKey(liveId: Long): String =
        "live_${liveId}_watching_time_${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}"

    private fun writeCommentOnceKey(liveId: Long): String =
        "live_${liveId}_write_comment_once_${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}"

    /**
     * 만료된 라이브의 리워드 적립 시간.
     */
    fun getOutdatedRewardDuration(liveId: Long): Long =
        DefaultPreference.getLong(outdatedRewardKey(liveId), -1L)

    /**
     * 만료된 라이브의 리워드 적립 시간 저장.
     */
    fun setOutdatedRewardDuration(liveId: Long, watchingTimeMillisecond: Long) {
        DefaultPreference.putLong(outdatedRewardKey(liveId), watchingTimeMillisecond)
    }

    /**
     * 리워드 적립 시간.
     */
    fun setWatchingTime(liveId: Long, watchingTimeMillisecond: Long) {
        DefaultPreference.putLong(watchingTimeKey(liveId), watchingTimeMillisecond)
    }

    /**
     * Defaults to 0 when nothing is stored. The expired-live duration instead defaults to -1, so
     * an unset value can be told apart from a stored zero.
     */
    fun getWatchingTime(liveId: Long): Long =
        DefaultPreference.getLong(watchingTimeKey(liveId), 0L)

    /**
     * 라이브당 최초 댓글 리워드 획득 여부
     */
    fun isWriteCommentOnce(liveId: Long): Boolean =
        DefaultPreference.getBoolean(writeCommentOnceKey(liveId), false)

    fun setWriteCommentOnce(liveId: Long) {
        // Only ever writes true, and nothing here clears the flag. The put result is ignored, so a
        // failed write leaves isWriteCommentOnce returning false.
        DefaultPreference.putBoolean(writeCommentOnceKey(liveId), true)
    }
}
