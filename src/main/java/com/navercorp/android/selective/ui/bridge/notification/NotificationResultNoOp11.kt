/*
 * Function object that accepts a NotificationResult, ignores it and returns Unit with no side
 * effect.
 */
package com.navercorp.android.selective.ui.bridge.notification

import com.navercorp.android.selective.live.model.notification.NotificationResult

private object NotificationResultNoOp11 : (NotificationResult) -> Unit {
    override fun invoke(result: NotificationResult) = Unit
}
