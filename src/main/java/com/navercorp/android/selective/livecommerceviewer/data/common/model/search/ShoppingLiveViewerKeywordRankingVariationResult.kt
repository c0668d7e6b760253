/*
 * Maps each rank movement (up, down or neutral) to the drawable resource id used as its icon.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

import androidx.annotation.DrawableRes

import com.navercorp.android.selective.livecommerceviewer.R

enum class ShoppingLiveViewerKeywordRankingVariationResult(@DrawableRes val iconResId: Int) {
    UP(R.drawable.k5),
    DOWN(R.drawable.g5),
    NEUTRAL(R.drawable.j5)
}
