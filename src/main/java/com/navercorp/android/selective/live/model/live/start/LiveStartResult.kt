/*
 * Carries what a live start needs, such as the publish URL, stream sequence and release level,
 * copied from a LiveResult by newInstance. The constructor defaults apply only when the class is
 * built directly.
 */
package com.navercorp.android.selective.live.model.live.start

import com.navercorp.android.selective.live.model.live.LiveExternalExposeAgreementStatus
import com.navercorp.android.selective.live.model.live.LiveReleaseLevel
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveType

/**
 * 라이브 시작 정보
 */
data class LiveStartResult(
    /** 방송타입 */
    var broadcastType: LiveType? = LiveType.NONE,
    /** 방송자 ID */
    var broadcasterId: String? = "",
    /** 외부 노출 동의 여부 */
    var externalExposeAgreementStatus: LiveExternalExposeAgreementStatus? =
        LiveExternalExposeAgreementStatus.NONE,
    /** 라이브 시작 ID */
    var id: Int? = 0,
    /** 송출 주소 */
    var publishUrl: String? = "",
    /** 심의등급 */
    var releaseLevel: LiveReleaseLevel? = null,
    /** 서비스 ID */
    val serviceId: String? = "SELECTIVE",
    /** 통계용 고유 값 */
    val statUniqueId: String? = "",
    /** 방송자 Stream 시퀀스 */
    var streamSeq: Long? = -1,
    /** 방송 제목 */
    var title: String? = ""
) {

    companion object {
        fun newInstance(info: LiveResult): LiveStartResult {
            // Every constructor field is set from info. A null in info therefore replaces defaults
            // such as the -1 streamSeq or the SELECTIVE serviceId rather than falling back to
            // them.
            return LiveStartResult(
                broadcastType = info.broadcastType,
                broadcasterId = info.broadcasterId,
                externalExposeAgreementStatus = info.externalExposeAgreementStatus,
                id = info.id,
                publishUrl = info.publishUrl,
                releaseLevel = info.releaseLevel,
                serviceId = info.serviceId,
                statUniqueId = info.statUniqueId,
                streamSeq = info.streamSeq,
                title = info.title
            )
        }
    }
}
