/*
 * Millisecond time unit with an interval ratio of 1e-3.
 */
package com.navercorp.vtech.filterrecipe.util

class Millisecond : TimeUnit {
    override val timeIntervalRatio: Double = 1e-3
}
