/*
 * Turns a recommended short-clip result into one RecyclerView row. onCreateBinding wraps the
 * inflated view, then bind fills the thumbnail, badge and title from the wrapped result. The four
 * nullable properties read fields of that result for callers. The companion's diffCallback lets a
 * DiffUtil-based list match rows by their result alone.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerRecommendShortClipResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * Data-class equality covers both result and onClick, but diffCallback compares only result, so a
 * new onClick alone does not make a row differ.
 */
data class ShoppingLiveViewerRecommendShortClipItem(
    val result: ShoppingLiveViewerRecommendShortClipResult,
    override val onClick: ((item: ShoppingLiveViewerItem<*>, location: IntArray) -> Unit)?
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendShortClipBinding>(
    layoutRes = R.layout.Z4,
    onClick,
) {

    /**
     * Each getter re-reads the result on every access, and nulls pass through unchanged.
     */
    val linkUrl: String?
        get() = result.linkUrl

    val recommendReason: String?
        get() = result.recommendReason

    val recommendSection: String?
        get() = result.recommendSection

    val shortclipId: Long?
        get() = result.shortclipId

    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerRecommendShortClipBinding {
        return ViewholderShoppingLiveViewerRecommendShortClipBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendShortClipBinding,
        position: Int
    ) {
        // When standByImageUrl is null, the safe call skips applyThumbnailType and a null url is
        // passed to the loader.
        binding.thumbnail.loadRoundedWithAlpha(
            url = result.standByImageUrl?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
            cornerDp = 8,
        )
        binding.badge.apply {
            // The viewer count layout depends on the measured width of the item
            doOnPreDraw {
                // doOnPreDraw runs the block once, just before the next draw, after layout has
                // given root its real width; read earlier, the width would still be 0.
                setViewerCount(
                    viewerCount = result.viewerCount,
                    shortenedNumberEnabled = true,
                    shoppingLiveViewerType = ShoppingLiveViewerType.SHORT_CLIP,
                    parentViewWidthDp = binding.root.width,
                )
            }
            // The badge is set at once rather than deferred, because it does not depend on the
            // measured width.
            setShoppingLiveViewerBadge(
                ShoppingLiveViewerBadge.create(
                    ShoppingLiveViewerType.SHORT_CLIP,
                    null,
                )
            )
        }
        binding.title.apply {
            text = result.title
            transformationMethod = WordBreakTransformationMethod
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                // Results are compared with equals. If neither item is a short-clip item, both
                // casts give null and this returns true.
                return (oldItem as? ShoppingLiveViewerRecommendShortClipItem)?.result == (newItem as? ShoppingLiveViewerRecommendShortClipItem)?.result
            }

            override fun areContentsTheSame(oldItem: ShoppingLiveViewerItem<*>, newItem: ShoppingLiveViewerItem<*>): Boolean {
                // Contents count as the same exactly when identity does, so any change to result
                // turns into a remove and insert rather than an in-place change.
                return areItemsTheSame(oldItem, newItem)
            }
        }
    }
}
