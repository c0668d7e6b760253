/*
 * Drives a product option and purchase screen: it binds a view-binding layout to
 * ShoppingLiveViewerProductOptionSelectViewModel and to a fragment callback interface. The
 * adapters that make up the list get lambdas that forward taps and quantity edits to the view
 * model. The view model answers through LiveData, which this class observes to submit new lists,
 * toggle views in the purchase bar, show errors and snackbars, and open links or close the screen
 * through the fragment. Everything is wired once in init: views and adapters first, then
 * observers, so the adapters are already attached when the first values are delivered.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLivePopupWindow
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailDeliveryFeePayType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductApiErrorInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerProductDetailBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.onClickIfKeyboardHidden
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setConstraintMaxWidth
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setConstraintMinWidth
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

internal class ShoppingLiveViewerProductDetailViewController(
    private val binding: FragmentLiveViewerProductDetailBinding,
    private val lifecycleOwner: LifecycleOwner,
    private val productDetailViewModel: ShoppingLiveViewerProductOptionSelectViewModel,
    private val iShoppingLiveViewerProductDetailFragment: IShoppingLiveViewerProductDetailFragment,
) {

    /**
     * Holds the four child adapters in the order initView adds them, which is also the order their
     * rows appear in the list.
     */
    private val concatAdapter = ConcatAdapter()
    /**
     * Each of these lambdas forwards one adapter event to the view model, either directly or
     * through a private method, so the adapters never hold the view model themselves.
     */
    private val optionItemClickAction: (ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit =
        { option ->
            selectOption(option)
        }
    private val optionGroupTitleClickAction: (Int?) -> Unit = { optionGroupOrder ->
        setOptionGroupOrder(optionGroupOrder)
    }
    private val supplementOptionItemClickAction: (ShoppingLiveProductDetailDisplayOptionItemInfo) -> Unit =
        { option ->
            selectSupplementOption(option)
        }
    private val supplementOptionGroupTitleClickAction: (Int?) -> Unit = { optionGroupOrder ->
        selectSupplementOptionGroup(optionGroupOrder)
    }
    private val removeOptionCompleteAction: (List<Long>) -> Unit = { optionIdList ->
        productDetailViewModel.removeCompleteOptionInfo(optionIdList)
    }
    private val changeOptionCompleteQuantityAction: (List<Long>, Int) -> Unit =
        { optionIdList, quantity ->
            productDetailViewModel.updateCompleteOptionQuantity(optionIdList, quantity)
        }
    /**
     * The same adapter class serves both the option groups and the supplement groups; only the
     * click lambdas passed in tell them apart.
     */
    private val optionGroupAdapter = ShoppingLiveViewerProductOptionGroupAdapter(
        optionItemClickAction, optionGroupTitleClickAction
    )
    private val supplementOptionGroupAdapter = ShoppingLiveViewerProductOptionGroupAdapter(
        supplementOptionItemClickAction, supplementOptionGroupTitleClickAction
    )
    private val optionCompleteAdapter = ShoppingLiveViewerProductOptionCompleteAdapter(
        removeOptionCompleteAction, changeOptionCompleteQuantityAction
    )
    /**
     * Maps the adapter's boolean onto the pay-type enum: true becomes PREPAID and false becomes
     * COLLECT.
     */
    private val deliveryAdapter = ShoppingLiveViewerProductDeliveryAdapter { isPrepaid ->
        productDetailViewModel.setDeliveryFeePayType(
            if (isPrepaid) {
                ShoppingLiveProductDetailDeliveryFeePayType.PREPAID
            } else {
                ShoppingLiveProductDetailDeliveryFeePayType.COLLECT
            }
        )
    }

    /**
     * initView must run before initObserver so the concat adapter is set on the RecyclerView
     * before any list is submitted.
     */
    init {
        initView()
        initObserver()
    }

    /**
     * Does nothing while the keyboard is shown. Once it is hidden, it clears focus from the
     * count_edittext in each visible row. Positions whose holders are not currently laid out give
     * null and are skipped.
     */
    private fun isShowKeyboard(isShowKeyBoard: Boolean) {
        if (isShowKeyBoard) return
        for (position in 0..concatAdapter.itemCount) {
            val view = binding.recyclerView.findViewHolderForAdapterPosition(position)
                ?.itemView?.findViewById<EditText>(R.id.count_edittext)
            view?.clearFocus()
        }
    }

    private fun bindOptionGroup(optionItemList: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>) {
        optionGroupAdapter.submitList(optionItemList)
    }

    private fun bindProductDelivery(optionItemList: List<ShoppingLiveViewerProductDetailDeliveryInfo>) {
        deliveryAdapter.submitList(optionItemList)
    }

    /**
     * The out-of-stock text and the count, price and add-to-cart views are always set to opposite
     * visibility.
     */
    private fun onChangeOutOfStock(isOutOfStock: Boolean) {
        setOutOfStockTextVisible(isOutOfStock)
        setProductCountAndPriceVisible(!isOutOfStock)
    }

    private fun closeFragment() {
        iShoppingLiveViewerProductDetailFragment.popProductDetailFragment()
    }

    /**
     * Takes a nullable list because the supplement adapter's submitList is handed the value
     * unchanged.
     */
    private fun bindSupplementOptionGroup(optionItemList: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?) {
        supplementOptionGroupAdapter.submitList(optionItemList)
    }

    private fun setVisibilityPurchaseCartGift(visible: Boolean) {
        binding.secondGroup.applyVisibleIfSet(visible)
    }

    /**
     * The view toggled here, purchase, is the one whose throttled click calls onCartClicked in
     * initView.
     */
    private fun showCartButton(visibility: Boolean) {
        binding.purchaseCartGift.purchase.applyVisibleIfSet(visibility)
    }

    private fun showCartGiftDivider(visibility: Boolean) {
        binding.purchaseCartGift.imgBuy.applyVisibleIfSet(visibility)
    }

    /**
     * txtAdultOnly is the view whose click calls onGiftClicked, so this flag controls that
     * action's button.
     */
    private fun showGiftButton(visibility: Boolean) {
        binding.purchaseCartGift.txtAdultOnly.applyVisibleIfSet(visibility)
    }

    private fun showLayoutCartGift(visibility: Boolean) {
        binding.purchaseCartGift.layoutSalesGuide.applyVisibleIfSet(visibility)
    }

    private fun showLoading(visibility: Boolean) {
        binding.loadingAnimation.setLoaderAnimation(visibility)
    }

    /**
     * txtTimeDown is the view whose click calls onPurchaseClicked.
     */
    private fun showPurchaseButton(visibility: Boolean) {
        binding.purchaseCartGift.txtTimeDown.applyVisibleIfSet(visibility)
    }

    private fun setOutOfStockTextVisible(visibility: Boolean) {
        binding.purchaseCartGift.txtDefault.applyVisibleIfSet(visibility)
    }

    private fun initObserver() {
        // Maps each view-model stream to one handler; most handlers are a single view update or
        // adapter submit.
        productDetailViewModel.run {
            optionGroupListLiveData.observeNonNull(lifecycleOwner) { bindOptionGroup(it) }
            completeOptionListLiveData.observeNonNull(lifecycleOwner) { bindOptionComplete(it) }
            supplementOptionGroupListLiveData.observeNonNull(lifecycleOwner) {
                bindSupplementOptionGroup(
                    it
                )
            }
            deliveryInfoListLiveData.observeNonNull(lifecycleOwner) { bindProductDelivery(it) }
            layoutPurchaseVisibleLiveData.observeNonNull(lifecycleOwner) {
                setVisibilityPurchaseCartGift(it)
            }
            // Every emitted gift link is opened through the fragment, so each new value triggers
            // another open.
            giftLinkUrlLiveData.observeNonNull(lifecycleOwner) { openWebModal(it) }
            snackBarInfoLiveData.observeNonNull(lifecycleOwner) { showSnackBar(it) }
            purchaseLoadingLiveData.observeNonNull(lifecycleOwner) { showLoading(it) }
            apiErrorInfoLiveData.observeNonNull(lifecycleOwner) { showErrorLayout(it) }
            showCartButtonLiveData.observeNonNull(lifecycleOwner) { showCartButton(it) }
            showGiftButtonLiveData.observeNonNull(lifecycleOwner) { showGiftButton(it) }
            showPurchaseButtonLiveData.observeNonNull(lifecycleOwner) {
                showPurchaseButton(
                    it
                )
            }
            showLayoutCartGiftLiveData.observeNonNull(lifecycleOwner) {
                showLayoutCartGift(
                    it
                )
            }
            cartGiftPaddingLiveData.observeNonNull(lifecycleOwner) { setPaddingTvCartLeftAndTvGiftRight(it) }
            showOutOfStockLiveData.observeNonNull(lifecycleOwner) { onChangeOutOfStock(it) }
            enableLayoutPurchaseLiveData.observeNonNull(lifecycleOwner) {
                enableLayoutPurchase(
                    it
                )
            }
            showGiftCartDividerLiveData.observeNonNull(lifecycleOwner) {
                showCartGiftDivider(it)
            }
            keyboardShownLiveData.observeNonNull(lifecycleOwner) { isShowKeyboard(it) }
            // The emitted value is ignored; any emission pops the product detail fragment.
            purchaseAbortLiveData.observeNonNull(lifecycleOwner) { closeFragment() }
        }
    }

    /**
     * txtSoldOut and txtWait hold the count and total-price strings built in bindOptionComplete,
     * so hiding them hides those figures.
     */
    private fun setProductCountAndPriceVisible(visibility: Boolean) {
        binding.purchaseCartGift.txtSoldOut.applyVisibleIfSet(visibility)
        binding.purchaseCartGift.txtWait.applyVisibleIfSet(visibility)
        binding.purchaseCartGift.groupAddToCart.applyVisibleIfSet(visibility)
    }

    /**
     * Only the outer sides change: purchase gets calcPadding on its left and txtAdultOnly gets it
     * on its right. The other sides stay at 16dp horizontally and 12dp vertically.
     */
    private fun setPaddingTvCartLeftAndTvGiftRight(calcPadding: Int) {
        val sixteenDp: Int = 16.dpIntToPx()
        val twelveDp: Int = 12.dpIntToPx()

        binding.purchaseCartGift.purchase.setPadding(
            calcPadding, twelveDp, sixteenDp, twelveDp
        )
        binding.purchaseCartGift.txtAdultOnly.setPadding(sixteenDp, twelveDp, calcPadding, twelveDp)
    }

    private fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo) {
        ShoppingLiveViewerSnackBarInfo.showSnackBar(snackBarInfo, binding.root)
    }

    /**
     * The error type's tittle string goes into discountText and its description into titleText.
     * The layout is shown or hidden as a separate step.
     */
    private fun showErrorLayout(errorInfo: ShoppingLiveProductApiErrorInfo) {
        binding.discountText.setText(ResourceUtils.getStringResource(errorInfo.errorType.tittle))
        binding.titleText.setText(ResourceUtils.getStringResource(errorInfo.errorType.description))
        if (errorInfo.showErrorLayout) {
            binding.firstGroup.applyVisibleIfSet(true)
            // The retry view appears only when the layout is shown and the error type allows
            // retry; otherwise both views are hidden.
            binding.descriptionText.applyVisibleIfSet(errorInfo.errorType.retry)
        } else {
            binding.firstGroup.applyVisibleIfSet(false)
            binding.descriptionText.applyVisibleIfSet(false)
        }
        // The listener is set again on every call so a tap always uses the latest errorInfo's
        // retry action.
        binding.descriptionText.setOnClickListener { retryOnClick(errorInfo, it) }
    }

    private fun retryOnClick(errorInfo: ShoppingLiveProductApiErrorInfo, view: View) {
        // When retryAction is null, a tap does nothing.
        errorInfo.retryAction?.invoke()
    }

    private fun selectOption(selectedOption: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        productDetailViewModel.onOptionSelected(selectedOption)
    }

    private fun setOptionGroupOrder(optionGroupOrder: Int?) {
        productDetailViewModel.onOptionGroupClicked(optionGroupOrder)
    }

    private fun openWebModal(linkUrl: String) {
        iShoppingLiveViewerProductDetailFragment.openLinkUrl(linkUrl)
    }

    /**
     * Submits the completed options, then derives the two summary texts from the same list. For
     * example, quantities 2 and 3 give a count of 5. With the default locale's grouping, 12345 is
     * shown as "12,345". An empty list gives 0 for both figures.
     */
    private fun bindOptionComplete(optionItemList: List<ShoppingLiveProductOptionCompleteInfo>) {
        optionCompleteAdapter.submitList(optionItemList)
        val productCount = optionItemList.sumOf { it.quantity }
        binding.purchaseCartGift.txtSoldOut.setText(
            ResourceUtils.getFormattedString(
                R.string.product_detail_count_format,
                String.format("%,d", productCount)
            )
        )
        binding.purchaseCartGift.txtWait.setText(
            ResourceUtils.getFormattedString(
                R.string.product_detail_total_price_format,
                optionItemList.sumOf { it.getTotalPriceByItemType() }.formatThousands()
            )
        )
    }

    private fun enableLayoutPurchase(isEnabled: Boolean) {
        // Only changes opacity, 1 when enabled and 0.5 otherwise; the click listeners set in
        // initView stay attached.
        binding.purchaseCartGift.root.alpha = if (isEnabled) 1f else 0.5f
    }

    private fun initView() {
        concatAdapter.addAdapter(optionGroupAdapter)
        concatAdapter.addAdapter(supplementOptionGroupAdapter)
        concatAdapter.addAdapter(optionCompleteAdapter)
        concatAdapter.addAdapter(deliveryAdapter)
        binding.recyclerView.run {
            adapter = concatAdapter
            // No item animator, so resubmitted lists swap rows without change animations.
            itemAnimator = null
            // Adds a vertical-space decoration of 12dp converted to pixels between rows.
            addItemDecoration(12.dpIntToPx().run { VerticalSpaceItemDecoration(this) })
            // Vertical scrolling is turned off, so the list lays out all rows and never scrolls by
            // itself.
            layoutManager = object : LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        // The width of the cart/gift layout depends on the list's measured width, so it is set in
        // a pre-draw callback.
        setResizeLayoutCartGift()
        // Closes the screen through the same fragment callback that closeFragment uses.
        binding.firstImage.onClickIfKeyboardHidden {
            iShoppingLiveViewerProductDetailFragment.popProductDetailFragment()
        }

        // Throttled listeners keep a quick double tap from sending two purchase, cart or gift
        // requests to the view model.
        binding.purchaseCartGift.txtTimeDown.setThrottledClickListener {
            productDetailViewModel.onPurchaseClicked()
        }

        binding.purchaseCartGift.purchase.setThrottledClickListener {
            productDetailViewModel.onCartClicked()
        }

        binding.purchaseCartGift.txtAdultOnly.setThrottledClickListener {
            productDetailViewModel.onGiftClicked()
        }

        binding.purchaseCartGift.imgHeart.setThrottledClickListener {
            // The total-price popup is anchored to txtWait, the view that shows the total built in
            // bindOptionComplete.
            ShoppingLivePopupWindow.TotalPrice.showPopupWindow(binding.purchaseCartGift.txtWait)
        }
    }

    private fun selectSupplementOption(option: ShoppingLiveProductDetailDisplayOptionItemInfo) {
        productDetailViewModel.onOptionClicked(option)
    }

    private fun selectSupplementOptionGroup(optionGroupOrder: Int?) {
        productDetailViewModel.setSupplementOptionGroupIndex(optionGroupOrder)
    }

    /**
     * Public, so it can be called again; each call registers a fresh one-shot pre-draw action.
     */
    fun setResizeLayoutCartGift() {
        binding.recyclerView.run {
            // Runs just before the next draw, when the RecyclerView has a real width instead of 0.
            doOnPreDraw {
                // Half of the list width minus 8dp. For example, a width of 1080px with 8dp
                // converting to 24px gives (1080 - 24) / 2 = 528px as the minimum width.
                val cartGiftMinWidth = width.minus(8.dpIntToPx()).div(2)
                binding.purchaseCartGift.layoutSalesGuide.setConstraintMinWidth(cartGiftMinWidth)
                // The maximum is set to WRAP_CONTENT, so only the minimum width constrains this
                // layout.
                binding.purchaseCartGift.layoutSalesGuide.setConstraintMaxWidth(ConstraintLayout.LayoutParams.WRAP_CONTENT)
                // Requests a new layout of the purchase bar root so the new width constraints take
                // effect.
                binding.purchaseCartGift.root.requestLayout()
            }
        }
    }
}
