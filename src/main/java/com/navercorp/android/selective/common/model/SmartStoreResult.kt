/*
 * Carries nullable account, channel and image URL fields as a ProductAddHistoryResult
 * implementation.
 */
package com.navercorp.android.selective.common.model

data class SmartStoreResult(
    val accountNo: Int?,
    val channelName: String?,
    val channelNo: Long?,
    val representImageUrl: String?,
    val windowIconImageUrl: String?
) : ProductAddHistoryResult
