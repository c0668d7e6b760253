/*
 * Builds the preference key strings and regexes used with DefaultPreference. Many keys embed
 * today's date string, the current user result id or the viewer type, and they are rebuilt on each
 * call. A key built after the date changes therefore points at a new entry. The expired regexes
 * match keys of the same family whose date segment is not today's, which suits
 * DefaultPreference.removeMatching, while the prefix constants suit removeByPrefix.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.preference

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import java.util.Date

internal object ShoppingLiveViewerPreferenceKey {
    // SHORT_CLIP : eventBannerShortClip / 그 외 : eventBanner
    private fun baseEventBannerKey(): String {
        // A missing viewerRequestInfo counts as not a short clip, which gives "eventBanner".
        val isShortClip = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip ?: false
        // Short-clip keys never contain "eventBanner_", so the expired regex built from the plain
        // base leaves short-clip keys alone.
        return if (isShortClip) "eventBannerShortClip" else "eventBanner"
    }

    /**
     * This is a getter rather than a stored value, so each access yields the key for the current
     * day.
     */
    val dailyDataKey: String
        get() = "dailyData_${ShoppingLiveViewerDateUtil.getTodayDateString()}"

    // 오늘 본 적 있는 이벤트 배너 목록
    fun getEventBannerKey(id: Long): String =
        "${baseEventBannerKey()}_${ShoppingLiveViewerDateUtil.getTodayDateString()}_$id"

    // viewerType 별, 날짜별로 분리해서 만료된 키를 정리하기 쉽도록 함.
    fun getCouponBannerKey(viewerType: ShoppingLiveViewerType): String =
        "CouponBanner_${viewerType.name}_${ShoppingLiveViewerDateUtil.getTodayDateString()}"

    const val viewerTutorialShowKey = "viewerTutorialShow"

    /**
     * The date comes from formatDateCompact rather than getTodayDateString, so its format can
     * differ from the date part of the other dated keys.
     */
    fun getRecommendPopupKeyFor(viewerType: String): String =
        "recommendPopup_${viewerType}_${ShoppingLiveViewerDateUtil.formatDateCompact(Date())}"

    const val rewardStartPrefix = "reward_start"

    /**
     * No underscore separates the prefix from the date, so every day's key starts with
     * rewardStartPrefix, and removing by that prefix also deletes today's key.
     */
    fun getRewardStartKeyForToday(): String =
        "reward_start${ShoppingLiveViewerDateUtil.getTodayDateString()}"

    // PV 통계
    fun getPvStatisticsKeyFor(viewerId: Long): String =
        "pvStatistics_$viewerId"

    // 만료된 쿠폰 배너의 전체 목록을 조회하기 위한 정규식 (SharedPreference 의 목록 필터용)
    fun getCouponBannerExpiredRegex(viewerType: ShoppingLiveViewerType): Regex =
        Regex("CouponBanner_${viewerType.name}_(?!${ShoppingLiveViewerDateUtil.getTodayDateString()})")

    // 만료된 이벤트 배너의 전체 목록을 조회하기 위한 정규식 (SharedPreference 의 목록 필터용)
    fun getEventBannerExpiredRegex(): Regex =
        Regex("${baseEventBannerKey()}_(?!${ShoppingLiveViewerDateUtil.getTodayDateString()})")

    /**
     * Yields "replayHighlightOpened_", the user result id, an underscore and today's date.
     * replayHighlightOpenedPrefix covers these keys for every user and every day.
     */
    fun getReplayHighlightOpenedKeyForToday(): String =
        "${getReplayHighlightOpenedKey()}_${ShoppingLiveViewerDateUtil.getTodayDateString()}"

    const val replayHighlightOpenedPrefix = "replayHighlightOpened"

    fun getReplayHighlightOpenedKey(): String =
        "replayHighlightOpened_${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}"

    const val liveSolutionNnbKey = "liveSolutionNnb"

    const val externalTokenKey = "externalToken"
    const val esukKey = "esuk"
    const val externalProductItemClickedKey = "externalProductItemClicked"
    const val showSwipeGuideKey = "showSwipeGuide"

    const val shortclipReplyAlarmPrefix = "shortclipReplyAlarm"

    fun getShortclipReplyAlarmKeyForToday(): String =
        "shortclipReplyAlarm_${ShoppingLiveViewerDateUtil.getTodayDateString()}"

    /**
     * The negative lookahead rejects a match where today's date string directly follows
     * "shortclipReplyAlarm_". Today's key is therefore never matched, while keys from any other
     * day are.
     */
    fun getShortclipReplyAlarmExpiredRegex(): Regex {
        return Regex("shortclipReplyAlarm_(?!${ShoppingLiveViewerDateUtil.getTodayDateString()})")
    }

    // 유저 동의 상태
    fun getViewerAgreementKey(): String =
        "viewerAgreement_${ShoppingLiveViewerSdkConfigsManager.getUserResultId()}"

    /**
     * The trailing underscore is part of the prefix, so a prefix match does not catch keys that
     * merely begin with "ViewerSlCtx".
     */
    fun getViewerSlCtxPrefix(): String = "ViewerSlCtx_"

    const val productSortTypeKey = "productSortType"
}
