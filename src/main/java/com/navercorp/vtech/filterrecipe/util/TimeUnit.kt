/*
 * Each unit carries a ratio, and conversionRate divides its own ratio by the other unit's, so 1.0
 * / 0.001 gives 1000.
 */
package com.navercorp.vtech.filterrecipe.util

interface TimeUnit {
    val timeIntervalRatio: Double
    fun <OtherUnit> conversionRate(otherTimeUnit: OtherUnit): Double where OtherUnit : TimeUnit {
        return timeIntervalRatio / otherTimeUnit.timeIntervalRatio
    }
}
