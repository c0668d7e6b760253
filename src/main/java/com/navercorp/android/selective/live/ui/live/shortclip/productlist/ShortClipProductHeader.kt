/*
 * Header row item carrying the total and pinned product counts.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

data class ShortClipProductHeader(
    val totalCount: Int,
    val pinnedItemCount: Int
) : ShortClipProduct
