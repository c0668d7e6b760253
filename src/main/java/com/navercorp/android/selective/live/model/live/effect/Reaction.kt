/*
 * Wraps a reaction's item info, which may be null.
 */
package com.navercorp.android.selective.live.model.live.effect

data class Reaction(
    val itemInfo: ItemInfo?,
)
