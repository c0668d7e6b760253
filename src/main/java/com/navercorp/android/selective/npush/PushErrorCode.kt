/*
 * Three push failure kinds, as plain constants with no attached data.
 */
package com.navercorp.android.selective.npush

enum class PushErrorCode {
    SERVICE_TIMEOUT,
    SELECT_EXCEPTION,
    UNSELECT_EXCEPTION
}
