/*
 * Enumerates seven fixed constants, each naming a user action or state tied to this dialog type.
 */
package com.navercorp.android.selective.live.model.addproduct

enum class SmartStoreLoginProductAlertDialogType {
    CLICK_BACK_BUTTON,
    ADD_ONLY_OTHER_STORE_PRODUCT,
    ADD_OTHER_STORE_PRODUCT_AT_LEAST_ONE,
    FOCUS_ON_EDIT_TEXT,
    CLICK_DELETE_SEARCH_KEYWORD_BUTTON,
    CLICK_OTHER_TAB,
    LOGIN_POPUP
}
