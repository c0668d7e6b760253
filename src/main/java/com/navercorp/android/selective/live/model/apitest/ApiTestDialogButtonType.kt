/*
 * Two button-layout choices, with a flag true only for ONE_BUTTON.
 */
package com.navercorp.android.selective.live.model.apitest

enum class ApiTestDialogButtonType {
    ONE_BUTTON,
    TWO_BUTTONS;

    val isOneButtonType: Boolean
        get() = this == ONE_BUTTON
}
