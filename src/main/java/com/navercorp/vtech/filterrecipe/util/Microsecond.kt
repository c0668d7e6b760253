/*
 * Microsecond time unit with an interval ratio of 1e-6.
 */
package com.navercorp.vtech.filterrecipe.util

class Microsecond : TimeUnit {
    override val timeIntervalRatio: Double = 1e-6
}
