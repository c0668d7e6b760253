/*
 * RecyclerView item that shows one coupon from a ShoppingLiveViewerCouponItemInfo in the coupon
 * viewholder layout. The item creates its view binding from the inflated view, then bind fills the
 * texts, image and row alpha before setting the visibility of the badge, requirement, expiration
 * and suspend fields. A shared DiffUtil callback, exposed through the companion, lets a list
 * adapter match items by coupon id and decide whether to rebind by comparing the whole coupon
 * info. All displayed values come ready-made from the info object; the item does no formatting of
 * its own.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveCouponShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * 쇼핑 쿠폰 아이템 입니다.
 */
internal class ShoppingLiveViewerCouponItem(
    private val couponInfo: ShoppingLiveViewerCouponItemInfo
) : ShoppingLiveViewerItem<ViewholderShoppingLiveCouponShoppingBinding>(
    R.layout.x4
) {
    companion object {
        /**
         * One callback instance is shared by every list. The items are typed as the base
         * ShoppingLiveViewerItem, so each comparison first casts with as? and gets null for any
         * item that is not a coupon.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val oldCouponItem = oldItem as? ShoppingLiveViewerCouponItem
                val newCouponItem = newItem as? ShoppingLiveViewerCouponItem
                // Two non-coupon items both yield null and so count as the same item. A coupon
                // with a non-null id compared with a non-coupon item gives id != null, which is
                // false.
                return oldCouponItem?.couponInfo?.id == newCouponItem?.couponInfo?.id
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val oldCouponItem = oldItem as? ShoppingLiveViewerCouponItem
                val newCouponItem = newItem as? ShoppingLiveViewerCouponItem
                // Uses couponInfo's equals, so an item is rebound only when that equality reports
                // a difference. Two non-coupon items again compare null == null and count as
                // unchanged.
                return oldCouponItem?.couponInfo == newCouponItem?.couponInfo
            }
        }

        /**
         * [DiffUtil.ItemCallback] 입니다.
         */
        fun getDiffCallback(): DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> = diffCallback
    }

    /**
     * [couponInfo]를 바인딩합니다.
     */
    private fun bindCouponInfo(binding: ViewholderShoppingLiveCouponShoppingBinding) {
        couponInfo.run {
            // The info supplies a drawable resource id, not a URL, so the image is set
            // synchronously here.
            binding.imageView.setImageResource(this.couponImgRes)
            binding.textView3.text = this.channelNickname
            binding.textView2.text = this.benefitValueText
            binding.textView1.text = this.benefitTypeText
            binding.tvRequirement.text = this.requirementText
            binding.tvExpirationDate.text = this.expirationDateText
            binding.tvSuspend.text = this.suspendText
            binding.tvLiveBadge.text = this.liveBadgeText
            // Alpha is applied to the whole row layout, so every child view fades together.
            binding.layout.alpha = this.couponItemAlpha
        }
    }

    /**
     * 항목들의 Visibility를 업데이트합니다.
     */
    private fun bindBadgeVisibility(binding: ViewholderShoppingLiveCouponShoppingBinding) {
        couponInfo.run {
            // Each field's visibility follows its own flag in the info and is reapplied on every
            // bind.
            binding.tvLiveBadge.applyVisibleIfSet(this.isLiveBadgeVisible)
            binding.tvRequirement.applyVisibleIfSet(this.isRequirementVisible)
            binding.tvExpirationDate.applyVisibleIfSet(this.isExpirationDateVisible)
            binding.tvSuspend.applyVisibleIfSet(this.isSuspendVisible)
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveCouponShoppingBinding {
        // The binding wraps the view the base item already inflated from R.layout.x4; nothing is
        // inflated here.
        return ViewholderShoppingLiveCouponShoppingBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveCouponShoppingBinding,
        position: Int
    ) {
        // Content is bound before visibility, so both steps run for every position a recycled
        // holder is given.
        bindCouponInfo(binding = binding)
        bindBadgeVisibility(binding = binding)
    }
}
