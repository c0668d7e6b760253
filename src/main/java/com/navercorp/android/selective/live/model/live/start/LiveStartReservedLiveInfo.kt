/*
 * Models a reserved live broadcast built from a LiveResult and a chosen resolution. newInstance
 * copies the reservation fields and turns the resolution into highQualityAvailable, which
 * presetType maps to a 1080 or 720 preset, while needUpdateExternalExposeAgreement compares the
 * original and current exposure agreement statuses.
 */
package com.navercorp.android.selective.live.model.live.start

import com.navercorp.android.selective.live.model.live.LiveExternalExposeAgreementStatus
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult

/**
 * 라이브 예약 정보
 */
data class LiveStartReservedLiveInfo(
    /** 방송자 ID */
    var broadcasterId: String? = "",
    /** 외부 노출 '동의' 여부 */
    var externalExposeAgreementStatus: LiveExternalExposeAgreementStatus? =
        LiveExternalExposeAgreementStatus.NONE,
    /** 서비스 ID */
    val serviceId: String? = "SELECTIVE",
    /** 라이브 예약 ID */
    var id: Int? = 0,
    /** 원래의 외부 노출 '동의' 여부 */
    var originalExternalExposeAgreementStatus: LiveExternalExposeAgreementStatus?,
    /** 고화질 사용 가능 여부 */
    var highQualityAvailable: Boolean = false,
    /** 돌비 비전 사용 가능 여부 */
    val dolbyVisionAvailable: Boolean = false
) {

    companion object {
        fun newInstance(
            info: LiveResult,
            resolutionType: LiveResolutionType
        ): LiveStartReservedLiveInfo {
            // Each field is passed explicitly, so a null in info stays null rather than falling
            // back to the constructor default. dolbyVisionAvailable is not passed and so stays
            // false.
            return LiveStartReservedLiveInfo(
                broadcasterId = info.broadcasterId,
                externalExposeAgreementStatus = info.externalExposeAgreementStatus,
                serviceId = info.serviceId,
                id = info.id,
                originalExternalExposeAgreementStatus = info.originalExternalExposeAgreementStatus,
                highQualityAvailable = resolutionType.is1080P()
            )
        }
    }

    /** 원래 동의 상태가 없고 현재 동의 상태가 있으면 갱신이 필요하다. */
    fun needUpdateExternalExposeAgreement(): Boolean {
        val originalStatus = originalExternalExposeAgreementStatus
        val currentStatus = externalExposeAgreementStatus
        // True only when the original status is null or isNone and the current status is non-null
        // with isNotNone. For example, an original null with a current isNotNone gives true, and a
        // null current status always gives false.
        return ((originalStatus == null) || ((originalStatus != null) && originalStatus.isNone)) && ((currentStatus != null) && currentStatus.isNotNone)
    }

    /**
     * Computed on every read, so changing highQualityAvailable switches the preset. It is not a
     * constructor property, so it takes no part in equals or copy.
     */
    val presetType: LivePresetType
        get() = if (highQualityAvailable) LivePresetType.P_1080 else LivePresetType.P_720
}
