/*
 * Seconds use an interval ratio of 1.0, so converting from seconds yields one over the other
 * unit's ratio.
 */
package com.navercorp.vtech.filterrecipe.util

class Second : TimeUnit {
    override val timeIntervalRatio: Double = 1.0
}
