/*
 * Holds a notification message and whether it is switched on.
 */
package com.navercorp.android.selective.data.model.setting

data class NotificationItem(
    val message: String,
    val isOn: Boolean,
)
