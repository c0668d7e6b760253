/*
 * Optional notification extras; every field defaults to null, so a caller sets only the fields a
 * given notification uses.
 */
package com.navercorp.android.selective.live.model.notification

data class ExtraResult(
    val documentId: Long? = null,
    val commentNo: Long? = null,
    val commentContent: String? = null,
    val thumbnail: String? = null,
    val documentAuthorId: Long? = null,
    val defaultProfileUrl: String? = null,
    val noticeId: Int? = null,
    val linkUrl: String? = null,
)
