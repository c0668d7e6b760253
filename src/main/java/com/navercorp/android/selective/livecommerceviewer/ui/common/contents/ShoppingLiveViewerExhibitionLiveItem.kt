/*
 * Shows one recommended exhibition live broadcast as a RecyclerView row: a rounded standby
 * thumbnail, a badge with viewer count, an expected start time, and the title with banner and
 * product. Every value shown comes from result, and broadcastId and linkUrl only expose its
 * nullable fields to callers. bind sets the badge right away but defers the viewer count until the
 * row is about to draw. diffCallback matches two items by comparing their result objects.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendExhibitionLiveResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerLiveExhibitionBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerExhibitionLiveItem(
    val result: ShoppingLiveViewerRecommendExhibitionLiveResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerLiveExhibitionBinding>(
    R.layout.viewholder_shopping_live_viewer_live_exhibition,
    onClick = onClick
) {


    val broadcastId: Long?
        get() = result.broadcastId

    val linkUrl: String?
        get() = result.linkUrl

    override fun onCreateBinding(
        itemView: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerLiveExhibitionBinding =
        ViewholderShoppingLiveViewerLiveExhibitionBinding.bind(itemView)

    override fun bind(
        viewHolder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerLiveExhibitionBinding,
        position: Int
    ) {
        // Read once before binding. It only controls whether the time text is visible; the date
        // itself is bound either way.
        val isLiveStartTimeVisible = result.isLiveStartTimeVisible()

        // When standByImageUrl is null, the safe call passes a null uri to loadImage; otherwise
        // the LIVE_NORMAL_2_3 thumbnail type is applied to the URL first.
        binding.thumbnailImage.loadImage(
            uri = (result.standByImageUrl)?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
            cornerRadius = 8,
        )

        with(binding.badgeView) {
            when {
                // For a live bridge link the whole badge is hidden, and neither the badge nor the
                // viewer count is set.
                with(ShoppingLiveViewerUrl.instance) { linkUrl.isLiveBridgeUrl() } -> hide()
                else -> {
                    // When viewerType is null, this bind changes nothing on the badge view.
                    result.viewerType?.let { viewerType ->
                        // The viewer count layout depends on the measured width of the item
                        doOnPreDraw {
                            // binding.root.width is read inside the pre-draw callback, after
                            // layout, rather than at bind time, when a fresh row may not be
                            // measured yet.
                            setViewerCount(
                                result.viewerCount,
                                true,
                                viewerType,
                                binding.root.width
                            )
                        }
                        // The badge combines viewerType, status and the encore flag. It is applied
                        // immediately, before the deferred viewer count call runs.
                        setShoppingLiveViewerBadge(
                            ShoppingLiveViewerBadge.create(
                                viewerType,
                                result.status,
                                isEncore = result.isEncore()
                            )
                        )
                    }
                }
            }
        }
        binding.timeText.apply {
            bindDate(result.expectedStartDate)
            applyVisibleIfSet(isLiveStartTimeVisible)
        }
        binding.contentsTitleAndProduct.bindTitleAndProduct(
            title = result.title,
            banner = result.banner,
            product = result.product
        )
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val old = oldItem as? ShoppingLiveViewerExhibitionLiveItem
                val new = newItem as? ShoppingLiveViewerExhibitionLiveItem

                // Relies on result's equals. Because result is never null, an item of another
                // type, which casts to null, never matches one of this type.
                return old?.result == new?.result
            }

            // Same check as areItemsTheSame, so any change in result is handled as a replaced row,
            // not an in-place update.
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean = areItemsTheSame(oldItem, newItem)

        }
    }
}
