/*
 * Wraps one recommend-popup result as a recycler list item and binds its thumbnail, viewer-count
 * badge and title. Read-only properties expose fields of the wrapped result to click handlers. The
 * companion diff callback compares items by that result. During binding, the viewer type is parsed
 * from the link URL, and the badge is filled only when that parse succeeds.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendPopupBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedCorners
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * Data class equality covers both result and onClick, and lambdas are equal only as the same
 * instance, so equals is stricter than the diff callback.
 */
internal data class ShoppingLiveViewerRecommendPopupItem(
    private val result: ShoppingLiveViewerRecommendPopupResult,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) :
    ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendPopupBinding>(
        R.layout.V4,
        onClick
    ) {
    val broadcastId: Long?
        get() = result.broadcastId

    val productType: ShoppingLiveProductType?
        get() = result.productType

    val productBridgeUrl: String?
        get() = result.productBridgeUrl

    val recommendReason: String?
        get() = result.recommendReason

    val linkUrl: String?
        get() = result.linkUrl

    companion object {
        private const val CORNER_RADIUS = 8

        internal val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {

                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Safe casts turn foreign items into null, so two non-recommend items compare
                    // as the same, while a recommend item and a foreign item differ.
                    val oldRecommend = oldItem as? ShoppingLiveViewerRecommendPopupItem
                    val newRecommend = newItem as? ShoppingLiveViewerRecommendPopupItem

                    return oldRecommend?.result == newRecommend?.result
                }

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Because contents reuse the identity check, any change to the result means a
                    // different item to DiffUtil, never an in-place content change.
                    return areItemsTheSame(oldItem, newItem)
                }
            }
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendPopupBinding,
        position: Int,
    ) {
        binding.ivThumb.loadRoundedCorners(
            result.imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_MEDIUM),
            CORNER_RADIUS
        )

        binding.badge.apply {
            result.linkUrl.parseViewerType()?.let { viewerType ->
                doOnPreDraw {
                    setViewerCount(
                        viewerCount = result.viewerCount,
                        shortenedNumberEnabled = true,
                        shoppingLiveViewerType = viewerType,
                        parentViewWidthDp = binding.root.width,
                    )
                }

                setShoppingLiveViewerBadge(ShoppingLiveViewerBadge.create(
                    viewerType = viewerType,
                    status = result.status,
                    isEncore = result.isEncore()
                ))
            }
        }

        binding.title.apply {
            text = result.title
            transformationMethod = WordBreakTransformationMethod
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ) = ViewholderShoppingLiveViewerRecommendPopupBinding.bind(view)
}
