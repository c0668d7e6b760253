/*
 * Wraps one recommended short-clip exhibition result as a recycler list item with its own
 * view-holder layout. The adapter gets the binding from onCreateBinding and then calls bind, which
 * fills the stand-by image, the viewer badge, the hot-deal icon and the title and product block
 * from that result. diffCallback compares items by their wrapped result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View

import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionShortClipResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerShortClipExhibitionBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerExhibitionShortClipItem(
    private val result: ShoppingLiveViewerRecommendExhibitionShortClipResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerShortClipExhibitionBinding>(
    R.layout.viewholder_shopping_live_viewer_short_clip_exhibition, onClick
) {
    companion object {
        /**
         * Both sides are cast to this class with as? and their results compared with ==, so a
         * changed result makes DiffUtil treat the entry as a different item.
         */
        val diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areContentsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                // Contents are equal exactly when items are, so a changed result shows up as a
                // removal plus an insertion, never as an in-place update.
                return areItemsTheSame(oldItem, newItem)
            }

            override fun areItemsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                val old = oldItem as? ShoppingLiveViewerExhibitionShortClipItem
                val new = newItem as? ShoppingLiveViewerExhibitionShortClipItem
                return old?.itemResult == new?.itemResult
            }
        }
    }
    /**
     * Exposes the private result so the diff callback can compare it; shortclipId and linkUrl read
     * straight through to the same result.
     */
    val itemResult get() = result
    val shortclipId get() = result.shortclipId
    val linkUrl get() = result.linkUrl
    
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerShortClipExhibitionBinding,
        position: Int
    ) {

        with(binding) {
            // The URL may be null; the safe call then passes null to the loader instead of a
            // thumbnail-typed URL.
            val standByImageUrl = result.standByImageUrl
            overlayImage.loadRoundedWithAlpha(
                standByImageUrl?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
                8
            )

            // Live bridge links get no badge; every other link gets the short-clip badge and a
            // viewer count.
            if (with(ShoppingLiveViewerUrl.instance) { linkUrl.isLiveBridgeUrl() }) {
                viewContentsBadge.hide()
            } else {
                val viewerType = result.viewerType
                viewContentsBadge.apply {
                    // The count waits for doOnPreDraw because it needs root.width, which is
                    // measured only after layout; the badge type below is set at once.
                    doOnPreDraw { setViewerCount(itemResult.viewerCount, true, viewerType, root.width) }
                    setShoppingLiveViewerBadge(
                        ShoppingLiveViewerBadge.create(ShoppingLiveViewerType.SHORT_CLIP, null)
                    )
                }
            }

            val hotDeal = result.hotDeal
            ivHotDeal.applyVisibleIfSet(hotDeal.isTrue)

            this.layoutTitleAndProduct.bindTitleAndProduct(
                result.title,
                result.banner,
                result.product
            )
        }

    }

    /**
     * Attaches the generated binding to the already inflated item view; bind later receives this
     * binding.
     */
    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerShortClipExhibitionBinding {
        return ViewholderShoppingLiveViewerShortClipExhibitionBinding.bind(view)
    }
}
