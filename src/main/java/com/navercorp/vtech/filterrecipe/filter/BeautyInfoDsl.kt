package com.navercorp.vtech.filterrecipe.filter

/**
 * Marks the beauty info builders, so that a nested builder block cannot reach the members of an outer one.
 */
@DslMarker
annotation class BeautyInfoDsl
