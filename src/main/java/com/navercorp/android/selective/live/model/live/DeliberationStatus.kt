/*
 * Four statuses; isFail is true only for FAIL.
 */
package com.navercorp.android.selective.live.model.live

enum class DeliberationStatus {
    NONE,
    STANDBY,
    PASS,
    FAIL;

    val isFail: Boolean
        get() = this == FAIL
}
