/*
 * Enumerates three click cases as plain constants with no attached values.
 */
package com.navercorp.android.selective.live.model.addproduct

enum class AddHistoryAlertDialogType {
    CLICK_BACK_BUTTON,
    CLICK_SMART_STORE,
    CLICK_SEARCH
}
