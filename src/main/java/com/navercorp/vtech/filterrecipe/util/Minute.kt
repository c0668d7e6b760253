/*
 * Minute time unit with an interval ratio of 60.0.
 */
package com.navercorp.vtech.filterrecipe.util

class Minute : TimeUnit {
    override val timeIntervalRatio: Double = 60.0
}
