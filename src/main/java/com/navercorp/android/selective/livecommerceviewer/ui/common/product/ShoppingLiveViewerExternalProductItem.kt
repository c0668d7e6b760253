/*
 * Binds one product as a product row in a recycler list built from ShoppingLiveViewerItem, using
 * layout w4. Each bind runs three steps in order. First bindViews fills the images, texts and
 * content placement. Then bindVisibility shows or hides the optional parts. Last, initClicks wires
 * two debounced click groups. productInfo is non-null here, so every step runs on each bind. The
 * discount text is set in bindViews and only later gets its visibility in bindVisibility.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.view.View
import androidx.appcompat.widget.AppCompatImageView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingExternalProductProductTypeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setCircleAngle
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setDebouncedClickListeners
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setVerticalBias
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

internal data class ShoppingLiveViewerExternalProductItem(
    val productInfo: ShoppingLiveViewerProductItemInfo,
) : ShoppingLiveViewerItem<ViewholderShoppingExternalProductProductTypeBinding>(
    R.layout.w4
) {
    override fun onCreateBinding(
        rootView: View,
        viewType: Int
    ): ViewholderShoppingExternalProductProductTypeBinding {
        return ViewholderShoppingExternalProductProductTypeBinding.bind(rootView)
    }

    override fun bind(
        viewHolder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingExternalProductProductTypeBinding,
        position: Int
    ) {
        bindViews(binding)
        bindVisibility(binding)
        initClicks(binding)
    }

    private fun bindViews(
        binding: ViewholderShoppingExternalProductProductTypeBinding
    ) {
        binding.root.run {
            applyItemLayout()
        }

        binding.firstImage.run {
            loadImage(productInfo.getResizedProductImageUrl(), 4)
            alpha = productInfo.getProductThumbnailAlpha()
        }

        binding.secondImage.run {
            applyVisibleIfSet(productInfo.isProductStatusClose())
        }

        // priceText gets the product text, subtitleText gets the price from getSuitablePrice, and
        // titleText gets the discount percent.
        binding.priceText.run {
            this.transformationMethod = WordBreakTransformationMethod
            text = productInfo.getProductText()
        }

        binding.subtitleText.run {
            text = productInfo.getSuitablePrice()
        }

        binding.titleText.run {
            text = productInfo.getDiscountPercentText()
        }

        binding.contentLayout.run {
            // Orientation is read again on each bind. Landscape gives vertical bias 0.3241 and
            // circle angle 0, and any other result gives bias 1.0 and angle 0.5.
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

    private fun bindVisibility(
        binding: ViewholderShoppingExternalProductProductTypeBinding
    ) {
        // 밴드 소개 콘텐츠가 존재하는 경우 표시
        binding.secondStub.apply {
            applyVisibleIfSet(productInfo.isIntroducingBandVisible())
        }

        // 다시 보기 노출 시간이 있는 경우 표시
        binding.root.findViewById<AppCompatImageView>(R.id.j5)?.apply {
            applyVisibleIfSet(productInfo.hasReplayExposedIndexTimeSec())
        }

        // 밴드 바로가기 콘텐츠가 존재하는 경우 표시
        binding.firstStub.apply {
            applyVisibleIfSet(productInfo.isGoToExposedIndexTimeBandVisible())
        }

        binding.titleText.apply {
            // The discount text filled in bindViews has its visibility set from
            // isValidDiscountRate().
            applyVisibleIfSet(productInfo.isValidDiscountRate())
        }
    }

    private fun initClicks(
        binding: ViewholderShoppingExternalProductProductTypeBinding
    ) {
        binding.run {
            // Taps on the root or the content layout go to onClickProductBody. The band views
            // below get a separate listener.
            setDebouncedClickListeners(
                root,
                contentLayout,
            ) {
                productInfo.onClickProductBody()
            }

            // listOfNotNull drops any band view that findViewById cannot find, so only views that
            // exist get the listener. If neither v8 nor r8 is found, an empty array is spread.
            // This group passes debounceClicks = true explicitly.
            setDebouncedClickListeners(
                *listOfNotNull(
                    root.findViewById<View>(R.id.v8),
                    root.findViewById<View>(R.id.r8),
                ).toTypedArray(),
                debounceClicks = true,
            ) {
                // The listener's argument it is passed unchanged to onClickProductBand.
                productInfo.onClickProductBand(it)
            }
        }
    }
}
