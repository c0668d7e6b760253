/*
 * Ties each reserved-live cancel message kind to the string resource shown for it.
 */
package com.navercorp.android.selective.live.model.live

import androidx.annotation.StringRes

import com.navercorp.android.selective.live.R

enum class ReservedLiveCancelDialogMessageType(@StringRes val resId: Int) {
    MODIFY_CANCEL(resId = R.string.live_modify_cancel_message),
    START_CANCEL(resId = R.string.live_start_cancel_message),
}
