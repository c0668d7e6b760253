/*
 * Mutable record of a request failure. It defaults to unknown status and service codes and to a
 * retry message read from resources at construction. Each predicate compares only statusCode
 * against an HttpStatus code.
 */
package com.navercorp.android.selective.common.retrofit.api.error

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ResourceUtils

data class RetrofitError(
    var statusCode: Int = HttpStatus.UNKNOWN.code,
    var errorCode: Int = ServiceError.UNKNOWN.code,
    var message: String = ResourceUtils.getString(R.string.error_app_service_retry),
    var throwable: Throwable? = null
) {

    fun isNetWorkError() = statusCode == HttpStatus.NETWORK_ERROR.code
    fun isNotFoundError() = statusCode == HttpStatus.NOT_FOUND.code
    fun isTimeoutError() = statusCode == HttpStatus.TIMEOUT.code
    fun isUnauthorizedError() = statusCode == HttpStatus.UNAUTHORIZED.code
}
