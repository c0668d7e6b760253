package com.navercorp.vtech.filterrecipe.filter.stamp

/**
 * Marks the stamp info builders.
 */
annotation class StampInfoDsl
