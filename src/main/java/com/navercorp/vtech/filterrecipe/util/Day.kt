/*
 * A TimeUnit whose interval ratio is 86400, the number of seconds in a day.
 */
package com.navercorp.vtech.filterrecipe.util

class Day : TimeUnit {
    override val timeIntervalRatio: Double = 86400.0
}
