/*
 * Binds one product as a banner row in a recycler list built from ShoppingLiveViewerItem, using
 * layout v4. onCreateBinding wraps the root view in its generated binding, and each bind fills the
 * views from productInfo and then wires clicks. The thumbnail, closed-state marker, texts and
 * content placement all come from productInfo getters, and the placement also depends on
 * orientation at bind time. As a data class, two items are equal when their productInfo values are
 * equal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.view.View

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingExternalProductBannerTypeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCircleAngle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setDebouncedClickListeners
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

internal data class ShoppingLiveViewerExternalProductBannerItem(
    val productInfo: ShoppingLiveViewerProductItemInfo?,
) : ShoppingLiveViewerItem<ViewholderShoppingExternalProductBannerTypeBinding>(
    R.layout.v4
) {
    override fun onCreateBinding(
        rootView: View,
        viewType: Int
    ): ViewholderShoppingExternalProductBannerTypeBinding {
        return ViewholderShoppingExternalProductBannerTypeBinding.bind(rootView)
    }

    override fun bind(
        viewHolder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingExternalProductBannerTypeBinding,
        position: Int
    ) {
        bindViews(binding)
        initClicks(binding)
    }

    private fun bindViews(
        binding: ViewholderShoppingExternalProductBannerTypeBinding
    ) {
        // A null productInfo stops all view binding here. initClicks still runs afterwards, and
        // its callback then does nothing because of the safe call.
        val productInfo = productInfo ?: return

        binding.root.apply {
            applyItemLayout()
        }

        binding.firstImage.apply {
            loadImage(productInfo.getResizedProductImageUrl(), 4)
            alpha = productInfo.getProductThumbnailAlpha()
        }

        binding.secondImage.apply {
            // The second image is shown only when isProductStatusClose() is true.
            applyVisibleIfSet(productInfo.isProductStatusClose())
        }

        binding.subtitleText.apply {
            this.transformationMethod = WordBreakTransformationMethod
            text = productInfo.getProductText()
        }

        binding.titleText.apply {
            text = productInfo.getProductDescription()
        }

        binding.contentLayout.apply {
            // Orientation is read from the root view's context on every bind. Landscape gives
            // vertical bias 0.3241 and circle angle 0, and any other result gives bias 1.0 and
            // angle 0.5.
            when (binding.root.context.isLandscape()) {
                true -> {
                    this.setVerticalBias(0.3241f)
                    this.setCircleAngle(0F)
                }

                else -> {
                    this.setVerticalBias(1.0f)
                    this.setCircleAngle(0.5F)
                }
            }
        }
    }

    private fun initClicks(
        binding: ViewholderShoppingExternalProductBannerTypeBinding
    ) {
        // The root, the thumbnail and the content layout share one debounced listener, so a tap on
        // any of them calls onClickProductBody.
        setDebouncedClickListeners(
            binding.root,
            binding.firstImage,
            binding.contentLayout,
        ) {
            productInfo?.onClickProductBody()
        }
    }
}
