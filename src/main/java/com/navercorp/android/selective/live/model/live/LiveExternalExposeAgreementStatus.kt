/*
 * Agreement state; isNone and isNotNone test only NONE, so NOT_AGREED is not none.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveExternalExposeAgreementStatus {
    AGREED,
    NOT_AGREED,
    NONE;

    val isNone: Boolean
        get() = this == NONE

    val isNotNone: Boolean
        get() = this != NONE
}
