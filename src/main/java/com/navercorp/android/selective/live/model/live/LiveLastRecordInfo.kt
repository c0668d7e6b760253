/*
 * Last record info; nullable fields default to empty strings or zero.
 */
package com.navercorp.android.selective.live.model.live

data class LiveLastRecordInfo(
    val recordAt: String? = "",
    val recordFileUrl: String? = "",
    val recordSeq: Int? = 0,
    val stopAt: String? = "",
    val streamSeq: Long? = 0,
)
