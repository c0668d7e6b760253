/*
 * Both string fields default to empty strings yet stay nullable, while notificationId defaults to
 * null.
 */
package com.navercorp.android.selective.live.model.notification

data class NotificationExtraResult(
    val defaultProfileUrl: String? = "",
    val linkUrl: String? = "",
    val notificationId: Int? = null,
)
