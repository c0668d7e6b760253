/*
 * Nullable status code, error code and message of a failed web response.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class WebError(
    val statusCode: Int?,
    val errorCode: Int?,
    val errorMessage: String?,
)
