/*
 * Names the two kinds of notification click, NPUSH and FEVER.
 */
package com.navercorp.android.selective.live.model.notification

enum class NotificationClickType {
    NPUSH, FEVER
}
