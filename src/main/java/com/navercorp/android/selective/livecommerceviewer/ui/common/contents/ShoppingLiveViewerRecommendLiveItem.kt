/*
 * Shows one recommended live broadcast as a list row, drawing its thumbnail, viewer badge and
 * title from a ShoppingLiveViewerRecommendLiveResult. The click callback is passed to the base
 * item, and the read-only properties expose fields of the result to callers. The diff callback
 * compares items only by their result, so two rows count as the same item, and as unchanged,
 * exactly when their results are equal. bind redraws every shown view from the result each time it
 * runs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendLiveResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendLiveBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendLiveItem(
    val result: ShoppingLiveViewerRecommendLiveResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, location: IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendLiveBinding>(
    R.layout.viewholder_shopping_live_viewer_recommend_live,
    onClick
) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean {
                // Safe casts turn items of any other type into null. For two items of other types,
                // null equals null, so the result is true. For one recommend-live item and one
                // other item, the non-null result is compared with null, so the result is false.
                val oldItemContents = oldItem as? ShoppingLiveViewerRecommendLiveItem
                val newItemContents = newItem as? ShoppingLiveViewerRecommendLiveItem
                return oldItemContents?.result == newItemContents?.result
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean =
                areItemsTheSame(oldItem, newItem)
        }
    }

    /**
     * These getters read from result on every access. None of the values is stored separately in
     * the item.
     */
    val linkUrl: String?
        get() = result.linkUrl

    val broadcastId: Long?
        get() = result.broadcastId

    val recommendReason: String?
        get() = result.recommendReason

    val recommendSection: String?
        get() = result.recommendSection

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendLiveBinding,
        position: Int,
    ) {

        binding.ivLiveThumb.loadImage(
            result.standByImageUrl?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
            8,
        )

        binding.badge.apply {
            // doOnPreDraw delays the count until the next pre-draw, when the root has been laid
            // out. Before layout, binding.root.width can still be zero. With a null viewerType,
            // this bind sets neither the count nor the badge.
            result.viewerType?.let { viewerType ->
                doOnPreDraw {
                    setViewerCount(
                        result.viewerCount,
                        true,
                        viewerType,
                        binding.root.width
                    )
                }
            }

            result.viewerType?.let { viewerType ->
                setShoppingLiveViewerBadge(
                    ShoppingLiveViewerBadge.create(
                        viewerType,
                        result.status,
                        result.isEncore()
                    ),
                )
            }
        }

        binding.title.apply {
            text = result.title
            // A transformation method changes only how the title is drawn, so the text property
            // still returns result.title unchanged.
            transformationMethod = WordBreakTransformationMethod
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerRecommendLiveBinding =
        ViewholderShoppingLiveViewerRecommendLiveBinding.bind(view)

}
