package com.navercorp.android.selective.common.retrofit.api.error

import androidx.annotation.StringRes
import com.navercorp.android.selective.common.R

/**
 * Server error codes of comment requests and the message shown for each; UNKNOWN covers any other code.
 */
enum class CommentErrorCode(val code: String?, @StringRes val strId: Int?) {
    NETWORK_ERROR("NETWORK_ERROR", R.string.network_error),
    RETRY_LATER("RETRY_LATER", R.string.error_retry_later),
    UNKNOWN(null, null);

    companion object {
        fun find(code: String?): CommentErrorCode = values().firstOrNull { it.code != null && it.code == code } ?: UNKNOWN
    }
}
