package com.navercorp.vtech.filterrecipe.filter.randomStamp

/**
 * Marks the random stamp info builders, so that a nested builder block cannot reach the members of an outer one.
 */
@DslMarker
annotation class RandomStampInfoDsl
