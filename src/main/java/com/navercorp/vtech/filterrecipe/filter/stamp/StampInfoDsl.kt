package com.navercorp.vtech.filterrecipe.filter.stamp

/**
 * Marks the stamp info builders, so that a nested builder block cannot reach the members of an outer one.
 */
@DslMarker
annotation class StampInfoDsl
