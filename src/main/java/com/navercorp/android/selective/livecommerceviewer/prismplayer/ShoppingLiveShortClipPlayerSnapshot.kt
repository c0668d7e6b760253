/*
 * Holds a short clip player's resolution as one value.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

data class ShoppingLiveShortClipPlayerSnapshot(
    val resolution: Int
)
