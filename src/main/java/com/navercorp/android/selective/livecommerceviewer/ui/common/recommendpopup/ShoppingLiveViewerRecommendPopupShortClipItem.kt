/*
 * Shows one short-clip recommendation as a row in the recommend popup list, with a rounded square
 * thumbnail, a short-clip badge carrying a viewer count, and a word-breaking title. The item wraps
 * one result, and the getters below read their values from it on each access. DIFF_CALLBACK
 * compares rows only by that wrapped result, so any change in the result makes the row count as a
 * different item.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendPopupShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedCorners
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

internal data class ShoppingLiveViewerRecommendPopupShortClipItem(
    private val result: ShoppingLiveViewerRecommendPopupShortClipResult,
    override val onClick: (
        item: ShoppingLiveViewerItem<*>,
        viewIds: IntArray
    ) -> Unit
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendPopupShortClipBinding>(
    layoutRes = R.layout.viewholder_shopping_live_viewer_recommend_popup_short_clip,
    onClick = onClick
) {

    val productType: ShoppingLiveProductType?
        get() = result.productType
    val productBridgeUrl: String?
        get() = result.productBridgeUrl
    val recommendReason: String?
        get() = result.recommendReason
    val shortClipId: Long?
        get() = result.shortclipId
    val linkUrl: String?
        get() = result.linkUrl

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendPopupShortClipBinding,
        position: Int
    ) {
        binding.ivThumb.run {
            // A null imageUrl stays null here, because applyThumbnailType is only called on a
            // non-null url. The corner radius passed is CORNER_RADIUS, which is 8.
            loadRoundedCorners(
                url = result.imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_MEDIUM),
                cornerDp = CORNER_RADIUS
            )
        }

        binding.badge.run {
            val type = ShoppingLiveViewerType.SHORT_CLIP
            // setViewerCount is deferred until just before the badge draws, so binding.root.width
            // is read after layout has measured the row rather than while the view may still be
            // unmeasured. The badge type is set at once below, before this deferred call runs.
            doOnPreDraw {
                setViewerCount(
                    viewerCount = result.viewerCount,
                    shortenedNumberEnabled = true,
                    shoppingLiveViewerType = type,
                    parentViewWidthDp = binding.root.width
                )
            }
            // The badge is built with a null status, so only the SHORT_CLIP viewer type shapes it.
            setShoppingLiveViewerBadge(
                badge = ShoppingLiveViewerBadge.create(
                    viewerType = type,
                    status = null
                )
            )
        }

        binding.title.run {
            this.text = result.title
            // The title text is set first, and the word-break transformation then changes how that
            // text is shown, not the stored text.
            this.transformationMethod = WordBreakTransformationMethod
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerRecommendPopupShortClipBinding {
        return ViewholderShoppingLiveViewerRecommendPopupShortClipBinding.bind(view)
    }

    companion object {
        private const val CORNER_RADIUS = 8

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> =
            object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // The safe casts turn any other item type into null. Two items that are both
                    // of another type therefore compare as the same, while a mixed pair compares
                    // as different.
                    return (oldItem as? ShoppingLiveViewerRecommendPopupShortClipItem)?.result ==
                        (newItem as? ShoppingLiveViewerRecommendPopupShortClipItem)?.result
                }

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Contents match exactly when items match, so DiffUtil never sees a changed
                    // row in place; a new result always counts as a remove plus an insert.
                    return areItemsTheSame(oldItem, newItem)
                }
            }
    }
}
