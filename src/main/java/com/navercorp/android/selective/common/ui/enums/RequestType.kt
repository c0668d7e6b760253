/*
 * Distinguishes FIRST from UPDATE requests; isFirst and isUpdate test which.
 */
package com.navercorp.android.selective.common.ui.enums

enum class RequestType {
    FIRST,
    UPDATE;

    val isFirst: Boolean
        get() = (this == FIRST)
    val isUpdate: Boolean
        get() = (this == UPDATE)
}
