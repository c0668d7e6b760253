/*
 * Nanosecond time unit with an interval ratio of 1e-9.
 */
package com.navercorp.vtech.filterrecipe.util

class Nanosecond : TimeUnit {
    override val timeIntervalRatio: Double = 1e-9
}
