/*
 * Smart store channel data returned as one kind of TagAddHistoryResult, with every field allowed
 * to be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class SmartStoreResult(
    val accountNo: Int?,
    val channelName: String?,
    val channelNo: Long?,
    val representImageUrl: String?,
    val windowIconImageUrl: String?
) : TagAddHistoryResult
