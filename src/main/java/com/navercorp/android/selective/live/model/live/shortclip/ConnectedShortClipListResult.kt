/*
 * One page of short clips, with page number and overall totals.
 */
package com.navercorp.android.selective.live.model.live.shortclip

data class ConnectedShortClipListResult(
    val list: ArrayList<ShortClipResult>,
    val page: Int,
    val totalCount: Long,
    val totalPage: Int
)
