/*
 * Pairs one ranked keyword with its rank movement; either may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

data class ShoppingLiveViewerKeywordRankingResult(

    val keyword: String?,

    val variation: ShoppingLiveViewerKeywordRankingVariationResult?,
)
