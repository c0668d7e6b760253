/*
 * Defines the viewer's popup menus as one sealed type whose variants each build and show their own
 * popup when showPopupWindow is called with an anchor view. Every variant inflates a fresh layout
 * binding and measures its root with unspecified specs, so the measured size is known before
 * placement. It then creates a focusable PopupWindow and positions it with showAsDropDown at
 * Gravity.END. Choices go out through constructor callbacks. The two sort menus call their
 * callback, dismiss themselves and then report the dismissal. The delivery dropbox passes its
 * PopupWindow into the callback without dismissing it.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabSortType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.ShoppingLiveProductDetailDeliveryInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getDropboxTextColor
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response.getDropboxValueText
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPopupwindowChannelTabSortTypeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPopupwindowDeliveryBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPopupwindowTotalPriceBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickAndReturn
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setInvisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType

sealed class ShoppingLivePopupWindow {

    /**
     * 총 가격 팝업
     */
    object TotalPrice : ShoppingLivePopupWindow() {

        override fun showPopupWindow(anchorView: View) {
            val context = anchorView.context
            val binding = LayoutShoppingLiveViewerPopupwindowTotalPriceBinding.inflate(LayoutInflater.from(context))
            binding.apply {
                // Measuring first gives root.measuredHeight for the offset below; before measuring
                // it reads 0, and the popup would overlap the anchor.
                root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // The width is fixed at 334dp while the height wraps the content; the true flag
                // makes the window focusable.
                val popupWindow = PopupWindow(root, 334.dpIntToPx(), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                    elevation = 8f
                    // The negative offset lifts the popup above the anchor. Subtracting the anchor
                    // height reaches the anchor's top, subtracting the popup height places the
                    // popup wholly above it, and 10dp leaves a gap. For example, a 40px anchor, a
                    // 200px popup and 10dp = 30px give -270.
                    showAsDropDown(anchorView, 0, -(anchorView.measuredHeight + root.measuredHeight + 10.dpIntToPx()), Gravity.END)
                }

                // popupWindow is assigned before this listener is set, so the click can close it;
                // this is the only dismissal wired up in this variant.
                imageOne.setOnClickListener {
                    popupWindow.dismiss()
                }
            }
        }
    }

    class ChannelTabSortType(
        private val isShortClipTab: Boolean,
        private val onClickSortType: (ShoppingLiveViewerChannelTabSortType, IntArray) -> Unit,
        private val onDismiss: () -> Unit
    ) : ShoppingLivePopupWindow() {

        override fun showPopupWindow(anchorView: View) {
            val context = anchorView.context
            val binding = LayoutShoppingLiveViewerPopupwindowChannelTabSortTypeBinding.inflate(LayoutInflater.from(context))
            binding.apply {
                root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val popupWindow = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                // The x offset shifts the popup left by its own measured width from the
                // END-aligned drop-down position, and the y offset leaves a 10dp gap below the
                // anchor.
                popupWindow.showAsDropDown(anchorView, -root.measuredWidth, 10.dpIntToPx(), Gravity.END)

                // Only textOne's visibility depends on the flag here; the other two rows keep
                // their layout visibility.
                textOne.applyVisibleIfSet(isShortClipTab)

                listOf(
                    textOne to ShoppingLiveViewerChannelTabSortType.RECOMMEND,
                    textTwo to ShoppingLiveViewerChannelTabSortType.LATEST,
                    textThree to ShoppingLiveViewerChannelTabSortType.VIEW,
                ).forEach { (view, sortType) ->
                    view.setClickWithLocation { areaPosition ->
                        onClickSortType(sortType, areaPosition)
                        // Dismissing here also fires the listener set below, so onDismiss runs
                        // after onClickSortType on every selection.
                        popupWindow.dismiss()
                    }
                }

                popupWindow.setOnDismissListener {
                    // This runs for a selection and for any other dismissal alike, so onDismiss
                    // alone does not tell a choice from a cancel.
                    onDismiss()
                }
            }
        }
    }

    class ProductSortType(
        val sortType: ShoppingLiveViewerProductListSortType,
        val onClickSortType: (ShoppingLiveViewerProductListSortType) -> Unit,
        val onDismiss: () -> Unit,
    ) : ShoppingLivePopupWindow() {

        override fun showPopupWindow(anchorView: View) {
            val context = anchorView.context
            val binding = LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding.inflate(LayoutInflater.from(context))
            binding.apply {
                root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val popupWindow = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                    elevation = 8f
                    // The popup sits 7dp below the anchor and is shifted left by its measured
                    // width from the END-aligned position.
                    showAsDropDown(anchorView, -root.measuredWidth, 7.dpIntToPx(), Gravity.END)
                }

                // The check image is shown only for the current sortType. For any other value,
                // both images keep their initial layout state.
                when (sortType) {
                    ShoppingLiveViewerProductListSortType.RECOMMEND -> {
                        imageOne.show()
                        imageTwo.setInvisible()
                    }
                    ShoppingLiveViewerProductListSortType.POPULAR -> {
                        imageOne.setInvisible()
                        imageTwo.show()
                    }
                    else -> {}
                }

                listOf(
                    textOne to ShoppingLiveViewerProductListSortType.RECOMMEND,
                    textTwo to ShoppingLiveViewerProductListSortType.POPULAR,
                ).forEach { (view, sortType) ->
                    view.setOnClickListener {
                        // The destructured sortType shadows the property, so the callback gets the
                        // tapped row's type, which can equal the current one.
                        onClickSortType(sortType)
                        popupWindow.dismiss()
                    }
                }

                popupWindow.setOnDismissListener {
                    onDismiss()
                }
            }
        }
    }

    /**
     * 배송비 선택 드롭박스
     */
    class DeliveryFeeDropbox(
        private val isPrepaid: Boolean,
        private val deliveryInfoResult: ShoppingLiveProductDetailDeliveryInfoResult?,
        private val onClickDeliveryFeeDropbox: (PopupWindow?, Boolean) -> Unit,
    ) : ShoppingLivePopupWindow() {

        override fun showPopupWindow(anchorView: View) {
            val context = anchorView.context
            val binding = LayoutShoppingLiveViewerPopupwindowDeliveryBinding.inflate(LayoutInflater.from(context))
            // This is declared nullable and outside apply so that the row click lambdas below can
            // capture it before the window is built. By the time a row is tapped, it holds the
            // shown window.
            var popupWindow: PopupWindow? = null

            binding.apply {
                root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // The check images mark the current choice: imageOne for prepaid and imageTwo
                // otherwise.
                imageOne.applyVisibleIfSet(isPrepaid)
                imageTwo.applyVisibleIfSet(isPrepaid.not())
                // textOne always shows the prepaid option and textTwo the other, whatever
                // isPrepaid is; both calls take the possibly null result as their receiver.
                textTwo.text = deliveryInfoResult.getDropboxValueText(isPrepaid = false)
                textOne.text = deliveryInfoResult.getDropboxValueText(isPrepaid = true)
                // Unlike the texts, the colors follow the selection: textOne's color is computed
                // with isPrepaid and textTwo's with its negation, so the pair swaps colors when
                // the choice changes.
                textOne.setTextColor(deliveryInfoResult.getDropboxTextColor(context, isPrepaid))
                textTwo.setTextColor(deliveryInfoResult.getDropboxTextColor(context, isPrepaid.not()))
                // Row taps do not dismiss the popup here. They pass the window and the tapped
                // option (true for prepaid, false otherwise) to the callback.
                layoutOne.setClickAndReturn { onClickDeliveryFeeDropbox(popupWindow, true) }
                layoutTwo.setClickAndReturn { onClickDeliveryFeeDropbox(popupWindow, false) }

                popupWindow = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                    elevation = 8f
                    // getLocationInWindow fills index 1 with the anchor's top y, which is used
                    // below to test whether the popup fits beneath the anchor.
                    val intArray = IntArray(2).apply {
                        anchorView.getLocationInWindow(this)
                    }
                    // The result is the anchor's top y plus its height. For example, with the
                    // anchor at y 1800 and 40px tall, this gives 1840.
                    val expectedBottomYPosition = intArray[1] + anchorView.height
                    // This is the space left below the popup on screen. With a 2000px screen, 1840
                    // and a 300px popup, it is -140.
                    val bottomMargin = context.resources.displayMetrics.heightPixels - (expectedBottomYPosition + root.measuredHeight)
                    // If the popup fits, it is shifted up by the anchor height. Otherwise it is
                    // shifted by the negative bottomMargin, which is -140 in the example above.
                    val yOffset = if (bottomMargin >= 0) -anchorView.height else bottomMargin
                    showAsDropDown(anchorView, -root.measuredWidth, yOffset, Gravity.END)
                }
            }
        }
    }

    /**
     * Each call inflates a new layout and creates a new PopupWindow, so calling it twice shows two
     * popups; the anchor supplies both the context and the position.
     */
    abstract fun showPopupWindow(anchorView: View)
}
