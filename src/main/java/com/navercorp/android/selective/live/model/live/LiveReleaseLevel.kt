/*
 * Two-value release level, with one check property for each value.
 */
package com.navercorp.android.selective.live.model.live

enum class LiveReleaseLevel {

    TEST,

    REAL;

    val isReal get() = (this == REAL)

    val isTest get() = (this == TEST)
}
