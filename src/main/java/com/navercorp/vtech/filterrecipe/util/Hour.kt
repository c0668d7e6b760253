/*
 * Implements TimeUnit with a fixed interval ratio of 3600.0.
 */
package com.navercorp.vtech.filterrecipe.util

class Hour: TimeUnit {

    override val timeIntervalRatio: Double
        get() = 3600.0

}
