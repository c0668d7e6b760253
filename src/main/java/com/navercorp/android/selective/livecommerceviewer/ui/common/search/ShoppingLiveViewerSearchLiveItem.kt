/*
 * Represents one live broadcast search result as a RecyclerView item. bind fills the binding with
 * the result's thumbnail, viewer badge, title and product, and sets a throttled click that first
 * calls onClickItem and then sends a click log. The companion's DiffUtil callback lets list
 * adapters compare these items by their result alone, so two items holding equal results count as
 * one unchanged row.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerSearchLiveResult
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerEventContentType
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchLiveItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.bindTitleAndProduct
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * 실시간 라이브 관련 검색 결과 아이템
 *
 * @param result 실시간 라이브 검색 결과
 * @param onClickItem 아이템 클릭 리스너
 */
data class ShoppingLiveViewerSearchLiveItem(
    val result: ShoppingLiveViewerSearchLiveResult,
    private val onClickItem: ((ShoppingLiveViewerItem<*>) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerSearchLiveItemBinding>(
    R.layout.viewholder_shopping_live_viewer_search_live_item
) {
    /**
     * Reads result.linkUrl on each access and keeps no copy.
     */
    val linkUrl: String?
        get() = result.linkUrl

    /**
     * Fills the thumbnail, badge, title/product and click handler from result; a null
     * standByImageUrl passes a null url to loadRoundedWithAlpha.
     */
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerSearchLiveItemBinding,
        position: Int,
    ) {
        // 썸네일
        binding.thumbnail.loadRoundedWithAlpha(
            url = result.standByImageUrl?.applyThumbnailType(ThumbnailType.LIVE_NORMAL_2_3),
            cornerDp = 8,
        )

        // 배지
        binding.badge.run {
            // Bridge links get no badge at all; the ShoppingLiveViewerUrl instance supplies
            // isLiveBridgeUrl as an extension on the nullable linkUrl.
            if (with(ShoppingLiveViewerUrl.instance) { linkUrl.isLiveBridgeUrl() }) {
                hide()
            } else {
                // With no viewerType, neither the count nor the badge is set.
                result.viewerType?.let { type ->
                    OneShotPreDrawListener.add(this) {
                        // Deferred until just before the next draw because binding.root.width is
                        // read here and is only meaningful once the row is laid out; the listener
                        // removes itself after one call.
                        setViewerCount(
                            viewerCount = result.viewerCount,
                            shortenedNumberEnabled = true,
                            shoppingLiveViewerType = type,
                            parentViewWidthDp = binding.root.width,
                        )
                    }
                    // Unlike the count, the badge is set at once, from viewerType, status and
                    // whether the result is an encore.
                    setShoppingLiveViewerBadge(ShoppingLiveViewerBadge.create(
                        viewerType = type,
                        status = result.status,
                        isEncore = result.isEncore(),
                    ))
                }
            }
        }

        // 제목/상품
        binding.contentsTitleAndProduct.bindTitleAndProduct(result.title, result.banner, result.product)

        // 아이템 클릭
        binding.root.setThrottledClickListener(useAreaPosition = true) { position ->
            onClickItem?.invoke(this)
            // Sent after onClickItem, with the area position from the throttled listener and the
            // broadcast id as text, or null when the result has none.
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_LIVE_SLOT,
                position,
                ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                    contentType = ShoppingLiveViewerEventContentType.LIVE.value,
                    contentId = result.broadcastId?.toString(),
                ),
            )
        }
    }

    /**
     * 실시간 라이브 검색결과 아이템 클릭 ACE 로그 전송
     *
     * @param position 이벤트가 발생한 아이템 클릭 좌표
     */
    fun sendAreaClickNlog(position: IntArray) {
        // Unlike the click in bind, this takes a coordinate array, goes through
        // sendNlogClickEvent2 and writes the content type as the literal live.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_LIVE_SLOT,
            position,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createEvent(
                contentType = "live",
                contentId = result.broadcastId?.toString(),
            ),
        )
    }

    /**
     * Wraps the already inflated layout view and does not inflate it.
     */
    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerSearchLiveItemBinding {
        return ViewholderShoppingLiveViewerSearchLiveItemBinding.bind(view)
    }

    companion object {
        /**
         * 실시간 라이브 아이템용 DiffUtil
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {

            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean {
                val old = oldItem as? ShoppingLiveViewerSearchLiveItem
                val new = newItem as? ShoppingLiveViewerSearchLiveItem
                // A search live item never matches another item type, because that side casts to
                // null while result itself is non-null; two search live items match when their
                // results are equal, whatever their click listeners.
                return old?.result == new?.result
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean {
                // Contents count as the same exactly when items do, so a matched row is reported
                // as unchanged.
                return areItemsTheSame(oldItem, newItem)
            }
        }

        /**
         * 실시간 라이브 아이템용 DiffUtil
         */
        val diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> get() = DIFF_CALLBACK
    }
}
