/*
 * Hosts a Compose screen, drawn by ProductOrderController, backed by a ProductOrderViewModel that
 * is seeded with the selected product list and attachment type from a shared activity-scoped
 * ProductOrderChange. That shared view model comes from LiveViewModel or from
 * ShortClipProductListViewModel, depending on the fragment arguments. After the view exists,
 * dialog, finish and save events from ProductOrderViewModel are observed. A save passes the
 * resulting list back to the shared view model and then pops this fragment off the back stack.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.productlist.ShortClipProductListViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.productlist.ShortClipProductListViewModelFactory

class ProductOrderFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {

        // The first read of productOrderViewModel happens inside this composable content, which in
        // turn resolves productOrderChangeViewModel.
        return content {
            MaterialTheme {
                Surface {
                    ProductOrderController(
                        productOrderViewModel = productOrderViewModel
                    )
                }
            }
        }
    }

    /**
     * The live path is taken only when arguments exist and hold false under IS_FROM_SHORTCLIP.
     * With no arguments, as from the no-arg newInstance(), the comparison is null == false, so the
     * short clip view model is used and isModifyPossible falls back to false.
     */
    private val productOrderChangeViewModel: ProductOrderChange by lazy {
        if (arguments?.getBoolean(IS_FROM_SHORTCLIP) == false) {
            val liveViewModel: LiveViewModel by activityViewModels()
            liveViewModel.productListViewModel
        } else {
            val shortClipProductListViewModel: ShortClipProductListViewModel by activityViewModels {
                ShortClipProductListViewModelFactory(arguments?.getBoolean(IS_MODIFY_POSSIBLE) ?: false)
            }
            shortClipProductListViewModel
        }
    }

    /**
     * This view model is scoped to the fragment, but its inputs are read from the activity-scoped
     * view model when the factory runs.
     */
    private val productOrderViewModel: ProductOrderViewModel by viewModels {
        ProductOrderViewModelFactory(
            productOrderChangeViewModel.selectedProductList,
            productOrderChangeViewModel.productAttachmentType
        )
    }

    /**
     * This must run after the view exists, because every observer is bound to viewLifecycleOwner;
     * onViewCreated calls it.
     */
    private fun observeUi() {
        productOrderViewModel.showOverSelectProductDialog.observe(viewLifecycleOwner) {
            OneButtonDialog(
                messageRes = R.string.live_order_product_over_select_dialog_message
            ).show(this)
        }

        productOrderViewModel.showCancelDialog.observe(viewLifecycleOwner) {
            TwoButtonsDialog(
                messageRes = R.string.live_order_product_cancel_dialog_message,
                onOkBtnClicked = { productOrderViewModel.onClickCancelDialogOkButton() }
            ).show(this)
        }

        productOrderViewModel.showSelectDeniedDialog.observe(viewLifecycleOwner) {
            OneButtonDialog(
                messageRes = R.string.live_order_product_select_denied_dialog_message
            ).show(this)
        }

        productOrderViewModel.finish.observe(viewLifecycleOwner) {
            finish()
        }

        // The list is handed to the shared view model before popping, so the caller keeps the new
        // order after this fragment is gone.
        productOrderViewModel.saveOrder.observe(viewLifecycleOwner) { productList ->
            productOrderChangeViewModel.saveOrder(productList!!)
            finish()
        }
    }

    /**
     * This pops every back stack entry down to and including the one named TAG, so the fragment
     * has to be added to the back stack under TAG.
     */
    fun finish() {
        requireFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * The decision is delegated to the view model, which may raise showCancelDialog or finish
     * instead of letting the back press through.
     */
    override fun onBackPressed(): Boolean {
        return productOrderViewModel.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeUi()
    }

    companion object {
        const val IS_FROM_SHORTCLIP = "IS_MODIFY"
        private const val IS_MODIFY_POSSIBLE = "IS_MODIFY_POSSIBLE"

        const val TAG = "ProductOrderFragment"

        fun newInstance() = ProductOrderFragment()

        /**
         * Both flags are written, so this path always has arguments; isModifyPossible defaults to
         * true here.
         */
        fun newInstance(isFromShortClip: Boolean, isModifyPossible: Boolean = true) = ProductOrderFragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_FROM_SHORTCLIP, isFromShortClip)
                putBoolean(IS_MODIFY_POSSIBLE, isModifyPossible)
            }
        }

        const val MAX_SELECTED_ITEM_SIZE = 10
    }
}
