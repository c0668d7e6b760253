/*
 * Holds an optional numeric error code and message, both null when absent.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit

data class ApiError(
    val errorCode: Int? = null,
    val message: String? = null,
)
