/*
 * Hosts the Compose screen for picking store products. It passes the screen's events to
 * SmartStoreProductListViewModel and reacts to that view model's LiveData with dialogs, focus
 * changes, navigation and product hand-off to the parent-scoped AddProductViewModel. The list view
 * model is built in onCreate from ProductAddHistoryViewModel's selected store and selection limit,
 * so it exists before onCreateView and before the observers added in onViewCreated. A system back
 * press and the on-screen back button both end in onClickBack. Each click is logged through
 * LiveCyneMex, and short-clip mode picks different events.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.SmartStoreLoginProductAlertDialogType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.AddProductViewModel
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel

internal class SmartStoreProductListFragment : BaseProductFragment() {

    companion object {
        const val TAG = "SmartStoreProductListFragment"
    }

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var smartStoreListViewModel: SmartStoreProductListViewModel
    /**
     * Scoped to the parent fragment, so every fragment under the same parent using this owner gets
     * the same instance.
     */
    private val addProductViewModel: AddProductViewModel by viewModels(ownerProducer = { requireParentFragment() })
    internal val productAddHistoryViewModel: ProductAddHistoryViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val focusRequester = FocusRequester()
    /**
     * Enabled from the start, but it is added to the dispatcher only in onResume and removed in
     * onPause, so it handles back presses only while this fragment is resumed.
     */
    private val onBackPressedCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            smartStoreListViewModel.onClickBack()
        }
    }

    /**
     * The content builder returns a ComposeView, so the screen's callbacks are the only way UI
     * events reach the view model.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView = content {
        SmartStoreProductListScreen(
            viewModel = smartStoreListViewModel,
            focusRequester = focusRequester,
            onBackButtonPressed = {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_IN_STORE_BACK)
                smartStoreListViewModel.onClickBack()
            },
            onValueChanged = { smartStoreListViewModel.updateSearchText(it) },
            onDoneSearch = {},
            onClickTextClear = { smartStoreListViewModel.onClickDeleteSearchKeyword() },
            onItemSelected = { smartStoreListViewModel.onClickItem(it) },
            onItemImageClicked = { showWebView(it) },
            onClickAddProduct = {
                LiveCyneMex.requestClick(
                    if (productAddHistoryViewModel.isShortClipMode) {
                        // The logged event depends on short-clip mode, and onClickAddProduct runs
                        // in either case.
                        LiveAceEvent.SHORT_CLIP_SCADD_P_ADD
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_ADD_N_ITEM
                    }
                )
                smartStoreListViewModel.onClickAddProduct()
            },
            onTouchTextField = {
                smartStoreListViewModel.onClickSearchField()
            }
        )
    }

    /**
     * Bound to viewLifecycleOwner, so these observers are dropped when the view is destroyed, not
     * when the fragment is.
     */
    private fun initObserver() {
        smartStoreListViewModel.showProductSelectCancelDialog.observeNonNull(viewLifecycleOwner) {
            showProductSelectCancelDialog(it)
        }
        smartStoreListViewModel.finishFragment.observe(viewLifecycleOwner) {
            popBackStack()
        }
        smartStoreListViewModel.requestFocus.observe(viewLifecycleOwner) {
            requestFocusOnTextField()
        }
        smartStoreListViewModel.showHealthFoodOverSeasShippingProductToast.observe(viewLifecycleOwner) {
            showHealthFoodOverSeasShippingProductToast()
        }
        smartStoreListViewModel.addProduct.observe(viewLifecycleOwner) {
            // The pair's first and second values are passed to addProductIfNeed in that order.
            addProductViewModel.addProductIfNeed(it.first, it.second)
        }

        addProductViewModel.clearSelectedProduct.observeNonNull(viewLifecycleOwner) {
            // Only a cleared selection that reports isSmartStore empties this list; other sources
            // leave it untouched.
            if (it!!.isSmartStore()) {
                smartStoreListViewModel.clearSelectedProductList()
            }
        }
    }

    /**
     * Logs the search click each time focus is requested, whether the request comes from the view
     * model or from the dialog's OK button.
     */
    private fun requestFocusOnTextField() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_STORE_SEARCH)
        focusRequester.requestFocus()
    }

    /**
     * The OK button logs, refocuses the search field, then hands the dialog type back to the view
     * model. The cancel button only logs.
     */
    private fun showProductSelectCancelDialog(type: SmartStoreLoginProductAlertDialogType) {
        val dialog = LiveTwoButtonsDialog(
            messageRes = com.navercorp.android.selective.live.R.string.live_cancel_select_product,
            cancelBtnRes = com.navercorp.android.selective.live.R.string.live_no,
            onOkBtnClicked = {
                LiveCyneMex.requestClick(if (productAddHistoryViewModel.isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_OK else LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_OK)
                requestFocusOnTextField()
                smartStoreListViewModel.onClickProductSelectCancelDialogOkButton(type)
            },
            onCancelBtnClicked = {
                LiveCyneMex.requestClick(if (productAddHistoryViewModel.isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_NO else LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_NO)
            }
        )
        // If the fragment has no activity, the function returns and the dialog is never shown.
        dialog.show(activity ?: return)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The selected store and the limit are read once here, so later changes in
        // ProductAddHistoryViewModel do not reach this view model.
        smartStoreListViewModel = ViewModelProviderHelper.createViewModel(
            this,
            SmartStoreProductListViewModel(
                productAddHistoryViewModel.selectedSmartStore.value,
                productAddHistoryViewModel.requestInfo.limitSelectedProductCount
            )
        )
    }

    internal fun showWebView(clipUrl: String) {
        // An empty search text means the item was opened from the store list; otherwise it came
        // from search results, and a different event is logged.
        if (smartStoreListViewModel.searchText.value.text.isEmpty()) {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_STORE_ITEM)
        } else {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM)
        }
        showWebViewFragment(clipUrl)
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallBack.remove()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here because viewLifecycleOwner is available only after the view exists.
        initObserver()
    }
}
