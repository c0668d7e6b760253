/*
 * Floating notice data with id, link, title and type, all nullable and without defaults.
 */
package com.navercorp.android.selective.nmodel.my

data class MyFloatingNoticeResult(
    val id: Int?,
    val link: String?,
    val noticeType: MyFloatingNoticeType?,
    val title: String?,
)
