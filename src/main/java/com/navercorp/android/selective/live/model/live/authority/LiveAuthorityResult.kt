/*
 * Turns live and short clip authority flags plus penalty settings into a dialog message.
 * getAuthorityErrorMessage picks the broadcast or short clip path. Each path returns empty when
 * its authority flag is true. Otherwise it looks up the first penalty for that content type and
 * picks a period, permanent or generic string resource. Period messages embed the ban end date,
 * reformatted from a year-month-day 'T' time string into a Korean date pattern, or an empty date
 * if parsing fails.
 */
package com.navercorp.android.selective.live.model.live.authority

import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 라이브 권한 정보와 관련된 정보를 가지고 있는 클래스
 *  - 라이브 방송 가능 여부
 *  - 쇼트클립 업로드 가능 여부
 *  - 돌비 비전 라이브 방송 가능 여부
 *  - 라이브 방송 제재 설정 목록
 *  - 제재 설정 목록의 쇼트클립 정보의 차단 기간 정보
 *  - 제재 설정 목록의 라이브 정보의 차단 기간 정보
 */
data class LiveAuthorityResult(
    val broadcastAuthority: Boolean,
    val shortclipAuthority: Boolean,
    val dolbyVisionAuthority: Boolean,
    val penaltySettings: List<LivePenaltyResult>
) {
    /**
     * Input must match yyyy-MM-dd'T'HH:mm:ss in the default locale. Output uses the Korean year,
     * month and day pattern with unpadded month and day, and DateUtil may then alter the hour
     * text. Any exception, including an unparseable string, yields empty.
     */
    private fun getFormattedExpectedStartDate(timeString: String): String {
        var formattedTime = ""
        try {
            val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val time: Date? = parser.parse(timeString)

            val formatter = SimpleDateFormat("yyyy년 M월 d일 HH:mm", Locale.getDefault())
            formattedTime = formatter.format(time)
            if (null == formattedTime) {
                return ""
            } else {
                formattedTime = DateUtil.changeToCustomHourIfNeed(time!!, formattedTime)
            }
        } catch (e: java.lang.Exception) {
            formattedTime = ""
        }
        return formattedTime
    }


    private fun getLiveAuthorityErrorMessage(): String {
        return if (!broadcastAuthority) {
            // Only the first matching penalty is used; with none, the generic no-authority message
            // is returned.
            val penalty = penaltySettings.find { it.contentType == LiveContentType.BROADCAST }
            return penalty?.let {
                // A ban type other than PERIOD or PERMANENT falls to the generic message.
                when (it.banAuthorityType) {
                    LivePenaltyBanAuthorityType.PERIOD -> ResourceUtils.getString(
                        R.string.live_ban_period_dialog_message,
                        getFormattedExpectedStartDate(it.banAuthorityEndDate)
                    )

                    LivePenaltyBanAuthorityType.PERMANENT -> ResourceUtils.getString(R.string.live_ban_permanent_dialog_message)
                    else -> ResourceUtils.getString(R.string.live_do_not_have_live_authority_dialog_message)
                }
            } ?: ResourceUtils.getString(R.string.live_do_not_have_live_authority_dialog_message)
        } else ""
    }

    private fun getShortClipAuthorityErrorMessage(): String {
        return if (!shortclipAuthority) {
            // Mirrors the broadcast lookup, using SHORTCLIP penalties and short clip strings.
            val penalty = penaltySettings.find { it.contentType == LiveContentType.SHORTCLIP }
            return penalty?.let {
                when (it.banAuthorityType) {
                    LivePenaltyBanAuthorityType.PERIOD -> ResourceUtils.getString(
                        R.string.short_clip_ban_period_dialog_message,
                        getFormattedExpectedStartDate(it.banAuthorityEndDate)
                    )

                    LivePenaltyBanAuthorityType.PERMANENT -> ResourceUtils.getString(R.string.short_clip_ban_permanent_dialog_message)
                    else -> ResourceUtils.getString(R.string.short_clip_do_not_have_create_authority_dialog_message)
                }
            } ?: ResourceUtils.getString(R.string.short_clip_do_not_have_create_authority_dialog_message)
        } else ""
    }


    /**
     * Any type other than BROADCAST, that is SHORTCLIP, takes the short clip path.
     */
    fun getAuthorityErrorMessage(contentType: LiveContentType): String {
        return if (contentType == LiveContentType.BROADCAST) {
            getLiveAuthorityErrorMessage()
        } else getShortClipAuthorityErrorMessage()
    }
}
