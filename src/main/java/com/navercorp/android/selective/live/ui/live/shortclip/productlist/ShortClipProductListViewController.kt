/*
 * Drives the product list screen of a short clip: it binds the list, header and buttons, turns
 * taps into LiveCyneMex click events plus view-model calls, and turns LiveData emissions into list
 * updates, dialogs and a toast. Data flows in a loop. The shared ShortClipDetailViewModel hands
 * candidate products, pin changes and removals to ShortClipProductListViewModel. That model
 * publishes productList to the adapter and, on finish, publishes the edited list back to the
 * shared model. Every observer is tied to the fragment's view lifecycle, so the controller must be
 * built only once the fragment's view exists.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortclipProductListBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel

class ShortClipProductListViewController(
        private val fragment: ShortClipProductListFragment,
        private val binding: FragmentShortclipProductListBinding,
        private val viewModel: ShortClipProductListViewModel,
        private val sharedViewModel: ShortClipDetailViewModel,
) {

    /**
     * Read once at construction; Fragment.viewLifecycleOwner throws if the fragment has no view
     * yet, so creating this controller before onCreateView has returned a view fails here.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner

    // Runs the main-product action or the sub-product action depending on the attachment type
    private fun doActionAttachmentType(mainAction: () -> Unit, subAction: () -> Unit) {
        // The attachment type is read from the shared view model on every tap rather than cached,
        // so the logged event follows whatever type the shared model reports at that moment.
        if (sharedViewModel.getAttachmentType().isMain()) {
            mainAction()
        } else {
            subAction()
        }
    }

    /**
     * Declared above the init block on purpose, because Kotlin runs property initializers and init
     * blocks in order. If init moved above this line, initViews would assign a null adapter. The
     * attachment type passed here is fixed for the adapter's lifetime.
     */
    private val productListAdapter = ShortClipProductAdapter(
            object : ShortClipProductAdapter.OnShortClipProductListListener {
                override fun onClickDiscountInfo(item: LiveShoppingProductResult) {
                    doActionAttachmentType({
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_SPRICE)
                                           }, {
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_SPRICE)
                                           })
                    viewModel.onClickDiscountInfo(item)
                }

                override fun onClickOrderChangeBtn() {
                    doActionAttachmentType({
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_LIST_CHANGE)
                                           }, {
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_LIST_CHANGE)
                                           })
                    viewModel.showOrderChangeProdcutsFragment()
                }

                override fun onClickPin(item: LiveShoppingProductResult) {
                    // Pin taps log the same event for both attachment types and go straight to the
                    // shared view model, which echoes the change back through its changePinState
                    // LiveData observed below.
                    LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PFINPICK)
                    sharedViewModel.changePinState(item)
                }

                override fun onClickRemove(item: LiveShoppingProductResult) {
                    doActionAttachmentType({
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PFINDEL)
                                           }, {
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_PFINDEL)
                                           })
                    sharedViewModel.removeProductItem(item)
                }

                override fun onClickAddBtn() {
                    doActionAttachmentType({
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PFINADD)
                                           }, {
                                               LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_PFINADD)
                                           })
                    viewModel.showAddProductsFragment()
                }
            }, sharedViewModel.getAttachmentType()
    )

    /**
     * Views are set up before observers so that the first productList emission finds the adapter
     * already attached to the RecyclerView.
     */
    init {
        initViews()
        initViewModelObservers()
        initSharedViewModelObservers()
    }

    private fun initSharedViewModelObservers() {
        sharedViewModel.candidateProductList.observeNonNull(lifecycleOwner) {
            // Candidates are handed to the list view model first, and only then is the shared
            // model's original list cleared, so the list model never receives an already cleared
            // list.
            viewModel.onSelectProductList(it!!)
            sharedViewModel.clearOriginalProductList()
        }

        sharedViewModel.showProductListWithoutCandidate.observe(lifecycleOwner) {
            viewModel.showProductListWithoutCandidate(it)
        }

        sharedViewModel.changePinState.observe(lifecycleOwner) {
            viewModel.changePinState(it)
        }

        sharedViewModel.removeProductItem.observe(lifecycleOwner) {
            viewModel.removeProductItem(it)
        }

        // Inside the OK lambda, it is still the emitted dialog data, so the dialog runs that
        // emission's own callback; this dialog is shown with the fragment, while the others below
        // use the activity.
        sharedViewModel.showOneBtnDialog.observe(lifecycleOwner) {
            val messageStr = it.messageStr
            val messageRes = it.messageRes
            LiveOneButtonDialog(messageRes = messageRes, messageStr = messageStr,
                                onOkBtnClicked = { it.onOkBtnClicked.invoke() }).show(fragment)
        }
    }

    private fun initViewModelObservers() {
        viewModel.productList.observeNonNull(lifecycleOwner) {
            // submitList lets the adapter diff the new list against the current one instead of
            // rebinding everything.
            productListAdapter.submitList(it)
        }
        viewModel.setDimConfirmBtn.observeNonNull(lifecycleOwner) {
            setDimConfirmBtn(it)
        }
        viewModel.finishMainProductList.observeNonNull(lifecycleOwner) {
            // An empty main list ends editing without pushing an update; for example, removing the
            // only main product and confirming calls finishEditProductList, while confirming with
            // two products left calls updateProductList with those two.
            if (it.isEmpty()) {
                sharedViewModel.finishEditProductList()
            } else {
                sharedViewModel.updateProductList(it)
            }
        }
        viewModel.finishSubProductList.observeNonNull(lifecycleOwner) {
            // Unlike the main list, the sub list is always pushed to the shared model, even when
            // empty.
            sharedViewModel.updateProductList(it)
        }

        // Plain observe ignores the emitted value, so any emission, including null, opens the
        // warning dialog.
        viewModel.showAddProductWarningDialog.observe(lifecycleOwner) {
            showAddProductWarningDialog()
        }
        viewModel.showCancelDialog.observe(lifecycleOwner) {
            showCancelDialog()
        }
        viewModel.showAddProductFragment.observeNonNull(lifecycleOwner) {
            sharedViewModel.addProductList(it)
        }

        viewModel.showHealthFoodOverSeasShippingProductToast.observeNonNull(lifecycleOwner) {
            showHealthFoodOverSeasShippingProductToast(it)
        }

        viewModel.showDiscountInfoDialog.observeNonNull(lifecycleOwner) {
            showDiscountInfoDialog(it)
        }
        viewModel.showDiscountInfoErrorDialog.observeNonNull(lifecycleOwner) {
            showDiscountInfoErrorDialog(it)
        }
    }

    private fun setDimConfirmBtn(isDim: Boolean) {
        // Dimming only changes the confirm button's background colour; its click listener stays
        // active either way.
        val bgColorId = if (isDim) {
            R.color.grayscale_600
        } else {
            R.color.grayscale_1000
        }
        binding.tvConfirm.setBackgroundColor(ResourceUtils.getColor(bgColorId))
    }

    private fun showAddProductWarningDialog() {
        LiveOneButtonDialog(messageRes = R.string.short_clip_product_list_add_dialog_title, onOkBtnClicked = { }).run {
            // If the fragment is detached and activity is null, the dialog is silently skipped.
            fragment.activity?.let { show(it) }
        }
    }

    private fun showCancelDialog() {
        LiveTwoButtonsDialog(messageRes = R.string.short_clip_product_list_cancel_dialog_title,
                             cancelBtnRes = R.string.common_no,
                             onOkBtnClicked = { viewModel.finish() }).run {
            fragment.activity?.let { show(it) }
        }
    }

    private fun showDiscountInfoDialog(info: LiveShoppingProductDiscountResult) {
        CustomAlertDialog.newInstance(R.layout.layout_live_discount_info_dialog,
            enableCancel = true,
            dialogAction = object : CustomAlertDialog.DialogAction() {
                override fun onViewCreated(
                        dialogView: View,
                        dialog: DialogFragment,
                ) {
                    dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        dialog.dismiss()
                    }

                    // The four text views are filled from the discount result: a formatted
                    // message, a status label whose value is used as a string resource id, the
                    // formatted discount price and the discount date.
                    dialogView.findViewById<TextView>(R.id.tv_message).text =
                            info.getFormattedSpecialPriceDialogMessage()
                    dialogView.findViewById<TextView>(R.id.tv_status_description).text =
                            ResourceUtils.getString(info.status.value)
                    dialogView.findViewById<TextView>(R.id.tv_discount_price_description).text =
                            info.getFormattedLiveDiscountPrice()
                    dialogView.findViewById<TextView>(R.id.tv_date_description).text =
                            info.getFormattedLiveDiscountDate()
                }
            }).let { dialog ->
                fragment.activity?.supportFragmentManager?.let { dialog.showDialog(it) }
            }
    }

    private fun showDiscountInfoErrorDialog(message: String) {
        // Acknowledging the error reports back to the list view model rather than just closing the
        // dialog.
        LiveOneButtonDialog(messageStr = message, onOkBtnClicked = {
            viewModel.onClickDiscountInfoErrorDialogOkButton()
        }).run {
            fragment.activity?.let { show(it) }
        }
    }

    private fun showHealthFoodOverSeasShippingProductToast(count: Int) {
        // count is formatted into the string resource, so a count of 3 produces that message with
        // 3 in it. margin is passed as a dimen resource id, not pixels.
        LiveToastUtils.showFullSize(message = ResourceUtils.getString(
                R.string.live_health_food_over_seas_shipping_product_count_toast_message, count),
                                    position = LiveToastUtils.Position.BOTTOM,
                                    margin = R.dimen.live_health_food_over_seas_shipping_product_toast_bottom_margin,
                                    duration = Toast.LENGTH_LONG,
                                    textGravity = Gravity.START)
    }

    /**
     * Also called from init; calling it again would add a second scroll listener and replace the
     * click listeners.
     */
    fun initViews() {
        binding.recyclerviewProductList.let { list ->
            list.adapter = productListAdapter
            list.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(
                                recyclerView: RecyclerView,
                                dx: Int,
                                dy: Int,
                        ) {
                            super.onScrolled(recyclerView, dx, dy)
                            // canScrollVertically(-1) is false only when the list is at its very
                            // top, so the go-top button is hidden there and shown after any scroll
                            // down; scrolling back to position 0 fires onScrolled and hides it
                            // again.
                            if (!binding.recyclerviewProductList.canScrollVertically(-1)) {
                                binding.ivGoTop.setVisibilityTrueVisible(false)
                            } else {
                                binding.ivGoTop.setVisibilityTrueVisible(true)
                            }
                        }
                    })
        }

        // The header reads the attachment type from the list view model, while the analytics
        // branches read it from the shared view model.
        binding.tvHeaderTitle.text = ResourceUtils.getString(if (viewModel.attachmentType.isMain()) {
            R.string.short_clip_detail_product
        } else {
            R.string.short_clip_detail_sub_product
        })
        binding.tvConfirm.setOnClickListener {
            doActionAttachmentType({
                                       LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PFINOK)
                                   }, {
                                       LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_PFINOK)
                                   })
            // Confirm leads to finishMainProductList or finishSubProductList, whose observers
            // above push the result to the shared view model.
            viewModel.finishWithUpdate()
        }
        binding.ivBack.setOnClickListener {
            doActionAttachmentType({
                                       LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PFINBACK)
                                   }, {
                                       LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCOTHER_ITEM_PFINBACK)
                                   })
            // Back is delegated to the view model, which can answer by emitting showCancelDialog.
            viewModel.onBackPressed()
        }
        binding.ivGoTop.setOnClickListener {
            // scrollToPosition jumps without animation; the scroll listener then hides the go-top
            // button.
            binding.recyclerviewProductList.scrollToPosition(0)
        }
    }

    fun releaseViews() {
        // Detaching the adapter first lets the RecyclerView release its view holders and its
        // reference to productListAdapter. The view is then removed from binding.root, which
        // assumes it is a direct child of the root.
        binding.recyclerviewProductList.adapter = null
        binding.root.removeView(binding.recyclerviewProductList)
    }
}
