/*
 * Carries a single nullable hasUseSenseTime flag; null stays distinct from false.
 */
package com.navercorp.android.selective.live.model.live.effect

data class ItemInfo(
    val hasUseSenseTime: Boolean?
)
