/*
 * Describes the views of one product row. bindProductItem fills the exposed image and text views
 * from a display model, clearProductItem is its counterpart, and productItemInfo exposes the item
 * info behind the row.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

internal interface IShoppingLiveViewerProductItemViewHelper {

    fun bindProductItem(productItemDisplay: IShoppingLiveViewerProductItemDisplay)

    fun clearProductItem()

    val containerView: View

    val thumbnailImage: ImageView

    val nameText: TextView

    val priceText: TextView

    val subText: TextView

    val badgeImage: ImageView

    val cartImage: ImageView

    val countText: TextView

    val soldOutImage: ImageView

    val productItemInfo: ShoppingLiveViewerProductItemInfo

    val labelText: TextView

    val optionImage: ImageView

    val arrowImage: ImageView
}
