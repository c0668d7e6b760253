package com.navercorp.vtech.filterrecipe.filter

/**
 * Marks the sticker info builders, so that a nested builder block cannot reach the members of an outer one.
 */
@DslMarker
annotation class StickerInfoDsl
