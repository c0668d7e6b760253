/*
 * Classifies a failed request by its status code, server error code, message and throwable so
 * callers can branch on specific failures. statusCode carries either an HTTP status or one of the
 * small HttpStatus codes such as TIMEOUT, and each predicate compares it and errorCode against
 * constants in the companion object. Most service checks require a 400 and a matching errorCode,
 * while the token checks and isPagerApiError look at errorCode alone. All properties are mutable,
 * so a predicate reflects whatever values are set when it is called.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

data class RetrofitError(
    var statusCode: Int? = null,
    var errorCode: Int? = null,
    var message: String = "",
    var throwable: Throwable? = null
) {
    /**
     * Only JOB_CANCEL_ERROR_CODE is public; the other codes are read only by the predicates below.
     */
    companion object {
        // All coupon issuance failed.
        private const val All_COUPON_ISSUANCE_FAILED = 5006

        // Adult live error code.
        private const val ADULT_LIVE_ERROR_CODE = 1081

        // Adult short clip error code.
        private const val ADULT_SHORT_CLIP_ERROR_CODE = 5004

        // Blind report error for Live.
        private const val BLIND_REPORT_LIVE_ERROR = 1038

        // Blind report error for Shortclip.
        private const val BLIND_REPORT_SHORT_CLIP_ERROR = 1162

        // Deleted error code.
        private const val DELETED_ERROR_CODE = 1000

        // Too much chatting error code.
        private const val EXCEED_CHAT_RATE_LIMIT_ERROR = 1018

        // Unknown Auth Info error code.
        private const val EXTERNAL_UNKNOWN_AUTH_INFO_ERROR_CODE = 1150

        // Access token expired.
        private const val EXTERNAL_ACCESS_TOKEN_EXPIRED_ERROR_CODE = 1151

        // Refresh token expired.
        private const val EXTERNAL_REFRESH_TOKEN_EXPIRED_ERROR_CODE = 1152

        // Invalid NaverPay User Status error code.
        private const val INVALID_NAVER_PAY_USER_STATUS_ERROR = 4003

        // Job Cancellation error
        const val JOB_CANCEL_ERROR_CODE = -1

        // Need agree NaverPay terms and conditions error code.
        private const val NEED_NAVER_PAY_TERMS_AGREE_ERROR = 4000

        // Need subscribe error code.
        private const val NEED_SUBSCRIBE_ERROR = 4001

        // Notice topic with banned words error code.
        private const val NOTICE_WITH_BANNED_WORD_ERROR_CODE = 1078

        // Pager API retry error code.
        private const val PAGER_API_RETRY_ERROR_CODE = 5005

        // Penalty error code.
        private const val PENALTY_ERROR_CODE = 1163
    }

    fun allCouponIssuanceFailedError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == All_COUPON_ISSUANCE_FAILED
    }

    fun isAdultLiveError(): Boolean {
        // The message must also be non-blank, so a 400 with code 1081 and the default empty
        // message returns false.
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == ADULT_LIVE_ERROR_CODE && message.isNotNullOrBlank()
    }

    fun isAdultShortClipError(): Boolean {
        // Same rule as the adult live check with code 5004, so a blank message makes it false.
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == ADULT_SHORT_CLIP_ERROR_CODE && message.isNotNullOrBlank()
    }

    fun isBannedWordNoticeError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == NOTICE_WITH_BANNED_WORD_ERROR_CODE
    }

    fun isBlindReportApiError(): Boolean {
        // One predicate covers both the live and short clip report codes, 1038 and 1162.
        return statusCode == HttpStatus.BAD_REQUEST.code &&
                (errorCode == BLIND_REPORT_LIVE_ERROR || errorCode == BLIND_REPORT_SHORT_CLIP_ERROR)
    }

    /**
     * A 400 or 404 with no errorCode also counts, e.g. a product the server does not find.
     */
    fun isDeletedError(): Boolean {
        // Example: 404 with errorCode null gives true, and 400 with errorCode 1000 gives true. A
        // 404 with errorCode 1163 gives false here and true in isPenaltyError.
        return (statusCode == HttpStatus.BAD_REQUEST.code || statusCode == HttpStatus.NOT_FOUND.code) &&
                (errorCode == null || errorCode == DELETED_ERROR_CODE)
    }

    fun isExceedChatRateLimitError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == EXCEED_CHAT_RATE_LIMIT_ERROR
    }

    fun isExternalAccessTokenExpired(): Boolean {
        // There is no status check, so code 1151 counts under any statusCode, including null.
        return errorCode == EXTERNAL_ACCESS_TOKEN_EXPIRED_ERROR_CODE
    }

    fun isExternalRefreshTokenExpired(): Boolean {
        return errorCode == EXTERNAL_REFRESH_TOKEN_EXPIRED_ERROR_CODE
    }

    fun isExternalUnknownAuthInfo(): Boolean {
        return errorCode == EXTERNAL_UNKNOWN_AUTH_INFO_ERROR_CODE
    }

    fun isInvalidNaverPayUserStatusError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == INVALID_NAVER_PAY_USER_STATUS_ERROR
    }

    fun isNeedNaverPayTermsAgreeError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == NEED_NAVER_PAY_TERMS_AGREE_ERROR
    }

    fun isNeedSubscribeError(): Boolean {
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode == NEED_SUBSCRIBE_ERROR
    }

    fun isNoticeAuthError(): Boolean {
        return statusCode == HttpStatus.UNAUTHORIZED.code
    }

    fun isPageNotSelectedError(): Boolean {
        // Matches on the throwable's message text rather than on any code, so a null throwable or
        // a different message gives false.
        return throwable?.message == "PAGE_NOT_SELECTED"
    }

    fun isPagerApiError(): Boolean {
        return errorCode == PAGER_API_RETRY_ERROR_CODE
    }

    fun isPenaltyError(): Boolean {
        // Unlike most service checks, this one expects 404, not 400.
        return statusCode == HttpStatus.NOT_FOUND.code && errorCode == PENALTY_ERROR_CODE
    }

    fun isRateLimitError(): Boolean {
        return statusCode == HttpStatus.RATE_LIMIT.code
    }

    fun isReplayPreparing(): Boolean {
        // Any 500 counts, whatever the errorCode.
        return statusCode == HttpStatus.INTERNAL_SERVER_ERROR.code
    }

    fun isServiceErrorWithErrorCode(): Boolean {
        // True for every 400 that has an errorCode, so it also holds wherever a specific 400 check
        // above holds; testing this first would shadow those cases.
        return statusCode == HttpStatus.BAD_REQUEST.code && errorCode != null
    }

    fun isTimeOut(): Boolean {
        // Compares against TIMEOUT's code 3, a value outside the HTTP status range.
        return statusCode == HttpStatus.TIMEOUT.code
    }
}
