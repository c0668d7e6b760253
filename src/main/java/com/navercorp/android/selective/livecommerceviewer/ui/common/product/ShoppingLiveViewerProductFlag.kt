package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.R

/**
 * The flag a product item shows beside its image: sold out soon, or a delivery promise. Each has
 * its spoken description and its badge in the product list and in the channel's product list;
 * NONE shows nothing (-1 ids).
 */
enum class ShoppingLiveViewerProductFlag(
    @StringRes val contentDescription: Int,
    @DrawableRes val productListResId: Int,
    @DrawableRes val channelProductResId: Int,
) {
    NONE(-1, -1, -1),
    OUT_OF_STOCK_SOON(
        R.string.shopping_live_viewer_product_flag_out_of_stock_soon,
        R.drawable.shopping_live_viewer_product_flag_out_of_stock_soon,
        R.drawable.shopping_live_viewer_channel_product_flag_out_of_stock_soon,
    ),
    TODAY_DISPATCH(
        R.string.shopping_live_viewer_product_flag_today_dispatch,
        R.drawable.shopping_live_viewer_product_flag_today_dispatch,
        R.drawable.shopping_live_viewer_channel_product_flag_today_dispatch,
    ),
    ARRIVAL_GUARANTEE(
        R.string.shopping_live_viewer_product_flag_arrival_guarantee,
        R.drawable.shopping_live_viewer_product_flag_arrival_guarantee,
        R.drawable.shopping_live_viewer_channel_product_flag_arrival_guarantee,
    );

    fun isVisible(): Boolean = this != NONE
}
