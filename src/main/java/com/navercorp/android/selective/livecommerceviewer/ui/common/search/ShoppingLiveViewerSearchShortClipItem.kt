/*
 * Shows one short clip search result as a list item. bind loads the standby image with the
 * LIVE_NORMAL_2_3 thumbnail type and 8dp corners, picks the badge from the link URL and viewer
 * type, toggles the hot-deal thumbnail, and fills title, banner and product. It also sets a
 * throttled click on the root that calls onClickItem and then sends a click log.
 * sendShortClipImpression sends the impression log for the same slot event. The diff callback
 * matches items by their result alone, so onClickItem never affects diffing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerSearchShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchShortClipItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.bindTitleAndProduct
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * 검색 결과의 Short Clip 아이템
 */
data class ShoppingLiveViewerSearchShortClipItem(
    val result: ShoppingLiveViewerSearchShortClipResult,
    private val onClickItem: ((item: ShoppingLiveViewerItem<*>) -> Unit)?
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerSearchShortClipItemBinding>(
    layoutRes = R.layout.viewholder_shopping_live_viewer_search_short_clip_item
) {

    /**
     * 링크 URL
     */
    val linkUrl: String?
        get() = result.linkUrl

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerSearchShortClipItemBinding,
        position: Int
    ) = with(binding) {

        // 썸네일 이미지 로딩
        overlayImage.loadImage(
            url = result.standByImageUrl?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
            cornerRadiusInDp = 8
        )

        // 뷰어 타입 및 쇼핑라이브 여부에 따라 배지 표시
        with(badge) {
            // isLiveBridgeUrl is an extension scoped to the ShoppingLiveViewerUrl instance, which
            // with brings into reach. For a bridge link the badge is hidden, and neither the
            // viewer count nor the badge type is set.
            if (with(ShoppingLiveViewerUrl.instance) { linkUrl.isLiveBridgeUrl() }) {
                hide()
            } else {
                // When viewerType is null, this branch leaves the badge untouched.
                result.viewerType?.let { viewerType ->
                    // 레이아웃이 잡힌 뒤 루트 너비로 시청자 수 표시
                    doOnPreDraw { setViewerCount(result.viewerCount, shortenedNumberEnabled = true, shoppingLiveViewerType = viewerType, parentViewWidthDp = binding.root.width) }
                    // The badge type is set at once, while the viewer count waits for the pre-draw
                    // pass so the root has a measured width; before layout that width reads 0.
                    setShoppingLiveViewerBadge(ShoppingLiveViewerBadge.create(viewerType, null))
                }
            }
        }

        // Visibility of the thumbnail view follows the hot-deal flag as read through isTrue.
        thumbnail.applyVisibleIfSet(result.hotDeal.isTrue)

        // 콘텐츠 제목, 배너 및 상품 정보 설정
        contentsTitleAndProduct.bindTitleAndProduct(
            title = result.title,
            banner = result.banner,
            product = result.product
        )

        // The item itself is passed, so the receiver can read result and linkUrl. When onClickItem
        // is null, the click log is still sent.
        root.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            onClickItem?.invoke(this@ShoppingLiveViewerSearchShortClipItem)

            // The contents parameter carries the short clip content type and the clip id as a
            // string, or null when the result has no id.
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_SHORT_CLIP_SLOT,
                areaPosition = areaPosition,
                contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                    ShoppingLiveViewerEventContentType.SHORT_CLIP.value,
                    result.shortclipId?.toString()
                )
            )
        }
    }

    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerSearchShortClipItemBinding {
        return ViewholderShoppingLiveViewerSearchShortClipItemBinding.bind(view)
    }

    /**
     * 숏클립 노출 로그 전송
     *
     * @param areaPosition 항목의 위치 정보
     */
    fun sendShortClipImpression(areaPosition: IntArray) {
        // Uses the same slot event as the click log. areaPosition comes from the caller, and the
        // id becomes null when the result has none.
        ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent(ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_SHORT_CLIP_SLOT, areaPosition,
            contentsParam = ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                "shortclip",
                result.shortclipId?.toString()
            )
        )
    }

    companion object {
        internal val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            // Contents use the same result comparison, so any change in a result makes DiffUtil
            // treat the row as a different item rather than an updated one.
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean = areItemsTheSame(oldItem, newItem)

            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                val oldItemResult = (oldItem as? ShoppingLiveViewerSearchShortClipItem)?.result
                val newItemResult = (newItem as? ShoppingLiveViewerSearchShortClipItem)?.result
                // Results are compared with ==, so equality is whatever the result type's equals
                // defines; an item of another type gives null on its side.
                return oldItemResult == newItemResult
            }
        }

        /**
         * Returns the one shared callback instance held in diffCallback.
         */
        fun itemCallback() = diffCallback
    }
}
