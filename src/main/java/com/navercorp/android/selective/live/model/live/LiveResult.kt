/*
 * Holds one live broadcast's server state and decides from it what the broadcast screens show and
 * whether streaming can start. Its fields are mutable so that setLiveStartResult and
 * restoreLiveInfo can overwrite the id, stream sequence and publish URL. setLiveAppType derives
 * liveAppType from the rehearsal flag, parentLiveId, isReservedLive and the planning release
 * level. The start-status methods then read id, streamSeq, publishUrl and status, while
 * expectedStartDate is parsed with one fixed pattern shared by formatting and the reserve-expiry
 * check.
 */
package com.navercorp.android.selective.live.model.live

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotBlank
import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.extension.isNotNullOrNotEmpty
import com.navercorp.android.selective.common.tools.extension.isNullOrZero
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class LiveResult(
    var broadcastType: LiveType? = LiveType.NONE,
    var broadcasterId: String? = "",
    var customLandingName: String? = "",
    var customLandingUrl: String? = "",
    val endDate: String? = null,
    val expectedStartDate: String? = null,
    var id: Int? = 0,
    val itemCount: Int? = 0,
    var presetting: Boolean? = false,
    var redirectUrl: String? = "",
    var releaseLevel: LiveReleaseLevel? = null,
    val preStandByImage: String? = "",
    var standByImageLocalPath: String? = "",
    var serviceId: String? = "SELECTIVE",
    var standByImage: String? = "",
    val startDate: String? = null,
    var statUniqueId: String? = "",
    var status: LiveStatus? = LiveStatus.NONE,
    var streamSeq: Long? = -1,
    var title: String? = "",
    val vid: String? = "",
    var publishUrl: String? = "",
    var shoppingProducts: ArrayList<LiveShoppingProductResult>? = null,
    var broadcastEndUrl: String? = "",
    var broadcastReplayEndUrl: String? = "",
    var displayType: LiveDisplayType? = LiveDisplayType.OPEN,
    var liveDiscountProductAppKey: String? = null,
    var highQualityAvailable: Boolean? = false,
    var isReservedLive: Boolean = false,
    var polling: Boolean? = false,
    var description: String? = "",
    var externalExposeAgreementStatus: LiveExternalExposeAgreementStatus? = LiveExternalExposeAgreementStatus.NONE,
    var ageLimitType: LiveAgeLimitType? = LiveAgeLimitType.NONE,
    var parentLiveId: Int? = null,
    var liveAppType: LiveAppType = LiveAppType.NONE,
    val dolbyVisionAvailable: Boolean? = false,
    var searchable: Boolean = true,
    var sendNotification: Boolean = true,
    var consumed: Boolean = false,
    val landscapeMode: Boolean? = false,
    val broadcastBanner: BroadcastBannerResponse? = null,
    val encore: Boolean? = false,
    val deliberationStatus: DeliberationStatus? = DeliberationStatus.NONE
) {

    // Declared in the body rather than the constructor, so it is left out of the data class's
    // equals, hashCode, copy and toString.
    var highQualityAuthExpired: Boolean = false

    // When set, this overrides broadcastType in isPlanningLiveWhenResolutionCheck, so the
    // resolution decision can follow the type before a later change.
    var originBroadcastType: LiveType? = null

    /**
     * 처음 조회한 시점의 externalExposeAgreementStatus 값을 유지한다.
     */
    val originalExternalExposeAgreementStatus: LiveExternalExposeAgreementStatus? by lazy {
        // Evaluated on first access, not at construction, so later writes to
        // externalExposeAgreementStatus (for example from setLiveStartResult) are not seen once
        // this has been read.
        externalExposeAgreementStatus
    }

    companion object {
        /**
         * Local time with no zone or fraction, parsed with the default locale by both
         * getFormattedExpectedStartDate and transformStringToDate.
         */
        private const val EXPECTED_START_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        /**
         * Display patterns for getFormattedExpectedStartDate; K gives hours 0-11 next to the a
         * marker.
         */
        const val RESERVE_FINISH_DATE_PATTERN = "M월 d일 a K:mm"

        const val RESERVE_LIST_DATE_PATTERN = "M월 d일 ・ a K:mm"
    }

    /**
     * liveAppType이 없으면 리허설 여부, 예약 라이브 여부, 기획 라이브 등급으로 타입을 정한다.
     */
    fun setLiveAppType(liveAppType: LiveAppType? = null, isRehearsal: Boolean) {
        // A passed-in liveAppType always wins; otherwise, for example, a non-rehearsal reserved
        // live with a planning broadcastType and a test release level becomes RESERVED_TEST_LIVE.
        this.liveAppType = liveAppType ?: if (isRehearsal) {
            if (parentLiveId.isNotNullAndNotZero()) LiveAppType.RESERVED_REHEARSAL else LiveAppType.OPEN_REHEARSAL
        } else if (isReservedLive) {
            when {
                // Real is checked before test, and a reserved live that is neither falls through
                // to RESERVED_OPEN_LIVE.
                isPlanningLiveReal() -> LiveAppType.RESERVED_REAL_LIVE
                isPlanningLiveTest() -> LiveAppType.RESERVED_TEST_LIVE
                else -> LiveAppType.RESERVED_OPEN_LIVE
            }
        } else {
            LiveAppType.OPEN_LIVE
        }
    }

    private fun containsBannerLink(): Boolean {
        return broadcastBanner?.externalLink.isNotNullOrNotEmpty()
    }

    fun getFormattedExpectedStartDate(pattern: String): String {
        // Any parse or format failure, including a null expectedStartDate, yields an empty string
        // instead of an exception.
        return try {
            val date = SimpleDateFormat(EXPECTED_START_TIME_FORMAT, Locale.getDefault())
                .parse(expectedStartDate)

            // Both the parsed date and its formatted text go to DateUtil, and a null result also
            // falls back to an empty string.
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)?.let {
                DateUtil.changeToCustomHourIfNeed(date, it)
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getOpenLiveStartPossibleStatus(): OpenLiveStartPossibleStatus? {
        return when {
            // Checked first, so a live with id, stream sequence and publish URL can start
            // directly.
            id.isNotNullAndNotZero() && streamSeq.isNotNullAndNotZero() && publishUrl.isNotNullAndNotBlank() -> {
                OpenLiveStartPossibleStatus.POSSIBLE
            }
            // Either id or stream sequence missing or zero rules out starting, whatever the
            // publish URL holds.
            id.isNullOrZero() || streamSeq.isNullOrZero() -> {
                OpenLiveStartPossibleStatus.IMPOSSIBLE
            }
            // Ids exist but the publish URL is blank, so the caller must make the on-air request
            // before starting.
            id.isNotNullAndNotZero() && streamSeq.isNotNullAndNotZero() && publishUrl.isNullOrBlank() -> {
                OpenLiveStartPossibleStatus.NEED_ONAIR_API_REQUEST
            }
            else -> {
                null
            }
        }
    }

    fun getPlanningLiveStartPossibleStatus(): PlanningLiveStartPossibleStatus {
        // Only temporary or on-air lives may start, and even then they need both a publish URL and
        // a nonzero stream sequence.
        return if (status == LiveStatus.TEMPORARY || status == LiveStatus.ONAIR) {
            if (publishUrl.isNotNullAndNotBlank() && streamSeq.isNotNullAndNotZero()) {
                PlanningLiveStartPossibleStatus.POSSIBLE
            } else {
                PlanningLiveStartPossibleStatus.IMPOSSIBLE
            }
        } else {
            PlanningLiveStartPossibleStatus.IMPOSSIBLE
        }
    }

    // Zero means no alert, so callers must check for it before resolving the string resource.
    fun getReservedLiveStartAlertMessageRes(): Int {
        return if (needShowReservedLiveStartAlert()) {
            R.string.live_start_reserved_live_planning_real
        } else {
            0
        }
    }

    // A null product list counts as containing no such product.
    fun hasHealthFoodOverSeasShippingProduct(): Boolean =
        shoppingProducts?.any { it.isHealthFoodOverSeasShippingProduct() } ?: false

    fun initReserveRehearsalInfoIfNeed() {
        if (liveAppType.isReservedRehearsal()) {
            // 예약 리허설이면 부모 라이브 정보와 고화질 여부를 초기화한다.
            parentLiveId = 0
            highQualityAvailable = false
        }
    }

    // Non-rehearsal lives keep their current title.
    fun initTitleIfRehearsal(newTitle: String) {
        if (!liveAppType.isRehearsal()) {
            return
        }
        this.title = newTitle
    }

    fun is1080pAvaliable(): Boolean {
        // A null flag counts as unavailable.
        return highQualityAvailable == true
    }

    fun isApiResponseUnusual(): Boolean {
        // Ended or blocked status, a blind display type, or a server polling request each make the
        // response unusual.
        return isLiveFinishedByIIMS() || isLiveBlind() || polling == true
    }

    fun isDeliberationStatusFail(): Boolean {
        return deliberationStatus?.isFail == true
    }

    /**
     * id가 없거나 0 이하이면 유효하지 않다.
     */
    fun isInvalid(): Boolean {
        return (id ?: 0) <= 0
    }

    fun isLandscapeMode(): Boolean {
        return landscapeMode == true
    }

    fun isLiveBlind(): Boolean {
        return displayType?.isLiveBlind == true
    }

    fun isLiveFinishedByIIMS(): Boolean {
        return status?.isEnded() == true || status?.isBlocked() == true
    }

    fun isOutdatedReserve(): Boolean {
        val expectedTime = transformStringToDate() ?: return true

        // Strictly later than the expected time counts as outdated; exactly equal does not.
        return Calendar.getInstance().time.compareTo(expectedTime) > 0
    }

    fun isPlanningLive(): Boolean {
        return broadcastType?.isPlanningLive() ?: false
    }

    fun isPlanningLiveAndContainsBannerLink(): Boolean {
        return isPlanningLive() && containsBannerLink()
    }

    fun isPlanningLiveReal(): Boolean {
        return broadcastType?.isPlanningLive() == true && releaseLevel?.isReal == true
    }

    fun isPlanningLiveTest(): Boolean {
        return broadcastType?.isPlanningLive() == true && releaseLevel?.isTest == true
    }

    fun isPlanningLiveWhenResolutionCheck(): Boolean {
        // originBroadcastType decides when non-null; otherwise broadcastType decides, and false
        // when both are null.
        return originBroadcastType?.isPlanningLive() ?: broadcastType?.isPlanningLive() ?: false
    }

    /**
     * 1. 기획 라이브이면서 릴리즈 등급이 REAL이고 최초 외부 노출 동의 상태가 NONE인 경우
     * 2. 기획 라이브도 리허설도 아니면서 최초 외부 노출 동의 상태가 NONE인 경우
     */
    fun isShowExternalExposeAgreementDialog(isRehearsal: Boolean): Boolean {
        // Both branches read the first-read snapshot, so updating externalExposeAgreementStatus
        // afterwards does not change whether the dialog shows.
        if (isPlanningLive() && releaseLevel?.isReal == true && originalExternalExposeAgreementStatus?.isNone == true) {
            return true
        }
        if (!isPlanningLive() && !isRehearsal && originalExternalExposeAgreementStatus?.isNone == true) {
            return true
        }
        return false
    }

    fun needShowReservedLiveStartAlert(): Boolean {
        // Compares the release level enum directly, whereas isPlanningLiveReal asks
        // releaseLevel.isReal.
        return isPlanningLive() && releaseLevel == LiveReleaseLevel.REAL
    }

    fun restoreLiveInfo(entity: LiveEntity) {
        // Only these fields are restored; releaseLevel and status keep whatever this object
        // already holds, which affects the planning checks that read them.
        id = entity.broadcastId
        title = entity.title
        broadcastType = if (entity.isPreSetting) LiveType.PLANNING else LiveType.NONE
        shoppingProducts = entity.productList
        broadcastEndUrl = entity.broadcastEndUrl
        broadcastReplayEndUrl = entity.broadcastReplayEndUrl
        publishUrl = entity.publishUrl
        streamSeq = entity.streamSeq
        liveAppType = entity.liveAppType
        standByImage = entity.standByImage
        description = entity.description
        parentLiveId = entity.parentLiveId
    }

    fun setLiveStartResult(result: LiveStartResult) {
        broadcastType = result.broadcastType
        broadcasterId = result.broadcasterId
        // This updates the live status, but originalExternalExposeAgreementStatus keeps its
        // earlier value if it was already read.
        externalExposeAgreementStatus = result.externalExposeAgreementStatus
        id = result.id
        publishUrl = result.publishUrl
        releaseLevel = result.releaseLevel
        serviceId = result.serviceId
        statUniqueId = result.statUniqueId
        streamSeq = result.streamSeq
        title = result.title
    }

    fun toJsonObject(): JsonObject {
        // Gson reflects over this object's fields, so body properties such as
        // highQualityAuthExpired are serialized too, while null fields are omitted by the default
        // builder.
        val gson = GsonBuilder().create()
        return gson.toJsonTree(this).asJsonObject
    }

    fun transformStringToDate(): Date? {
        // A missing date gives null, which isOutdatedReserve treats as outdated.
        if (expectedStartDate == null) {
            return null
        }
        val sdf = SimpleDateFormat(EXPECTED_START_TIME_FORMAT, Locale.getDefault())
        // The pattern carries no zone, so the text is read in the device's default time zone.
        return sdf.parse(expectedStartDate)
    }
}
