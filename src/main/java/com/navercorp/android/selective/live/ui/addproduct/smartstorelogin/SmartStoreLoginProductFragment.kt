/*
 * Shows a Compose product-selection screen and forwards each user action from it to
 * SmartStoreLoginProductViewModel, logging click events through LiveCyneMex along the way. Which
 * event is logged depends on the view model's isShortClipMode. The view model reports back through
 * observable fields watched in initObservers. Chosen products are passed to the shared
 * AddProductViewModel, dialogs are picked by alert type, and focus and finish requests are handled
 * by this fragment. A system back press reaches the same onClickBack as the on-screen back button.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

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
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.SmartStoreLoginProductAlertDialogType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.AddProductViewModel
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment

class SmartStoreLoginProductFragment : BaseProductFragment() {

    companion object {
        const val TAG = "SmartStoreLoginProductFragment"
    }

    /**
     * Scoped to the parent fragment, so this instance is shared with the parent and any sibling
     * using the same owner. requireParentFragment throws if this fragment is not nested in another
     * fragment.
     */
    private val addProductViewModel: AddProductViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Also parent-scoped, so selection and search state outlive this fragment's own view and
     * instance.
     */
    internal val viewModel: SmartStoreLoginProductViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Handed to the screen, which binds it to the search field so requestFocusOnTextField can move
     * focus there.
     */
    private val focusRequester = FocusRequester()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // content creates a ComposeView whose composition follows the fragment's view lifecycle.
        return content {
            SmartStoreLoginProductScreen(
                viewModel = viewModel,
                focusRequester = focusRequester,
                onBackButtonPressed = {
                    if (viewModel.isShortClipMode) {
                        // Most callbacks log a click only in short clip mode and then delegate.
                        // onClickAddProduct is the exception: it logs in both modes and picks a
                        // different event for each.
                        LiveCyneMex.requestClick(
                            event = LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK
                        )
                    }
                    viewModel.onClickBack()
                },
                onTabClick = {
                    if (viewModel.isShortClipMode) {
                        LiveCyneMex.requestClick(
                            event = LiveAceEvent.SHORT_CLIP_SCADD_SEL_OPTION
                        )
                    }
                    viewModel.onUpdateTabState(it)
                },
                onValueChanged = { viewModel.updateSearchText(it) },
                onClickTextClear = { viewModel.onClickDeleteSearchKeyword() },
                onItemSelected = { viewModel.onClickItem(it) },
                onItemImageClicked = {
                    if (viewModel.isShortClipMode) {
                        LiveCyneMex.requestClick(
                            event = LiveAceEvent.SHORT_CLIP_SCADD_P_STORE
                        )
                    }
                    showWebView(url = it)
                },
                onClickAddProduct = {
                    LiveCyneMex.requestClick(
                        if (viewModel.isShortClipMode) {
                            LiveAceEvent.SHORT_CLIP_SCADD_P_ADD
                        } else {
                            LiveAceEvent.BROADCAST_ITEM_ADD_N_ITEM
                        }
                    )
                    viewModel.onClickAddProduct()
                },
                onTouchTextField = {
                    if (viewModel.isShortClipMode) {
                        LiveCyneMex.requestClick(
                            event = LiveAceEvent.SHORT_CLIP_SCADD_P_STORES
                        )
                    }
                    viewModel.onClickSearch()
                },
            )
        }
    }

    /**
     * Runs from onViewCreated because viewLifecycleOwner is only available once the view exists.
     * Observers bound to it stop when the view is destroyed.
     */
    private fun initObservers() {
        // The emitted pair is destructured into the selected product list and the action type.
        // Both are handed to the shared view model, which decides whether anything needs adding.
        viewModel.addProduct.observe(viewLifecycleOwner) { (product, dataItem) ->
            addProductViewModel.addProductIfNeed(selectedList = product, actionType = dataItem)
        }

        viewModel.showHealthFoodOverSeasShippingProductToast.observe(viewLifecycleOwner) {
            showHealthFoodOverSeasShippingProductToast()
        }

        viewModel.showDialog.observe(viewLifecycleOwner) { showDialog(type = it) }

        viewModel.requestFocus.observe(viewLifecycleOwner) { requestFocusOnTextField() }

        viewModel.finishFragment.observe(viewLifecycleOwner) { finishAddProduct() }

        // The parent can ask any tab to clear its selection. Only a tab whose isSmartStore() is
        // true empties this screen's list; requests for other tabs are ignored here.
        addProductViewModel.clearSelectedProduct
            .observeNonNull(viewLifecycleOwner) { tabType ->
                if (tabType!!.isSmartStore()) {
                    viewModel.onClearSelectedList()
                }
            }
    }

    private fun requestFocusOnTextField() {
        focusRequester.requestFocus()
    }

    private fun showAddOnlyOtherStoreProduct(type: SmartStoreLoginProductAlertDialogType) {
        // If the fragment is no longer attached, activity is null, so the method returns without
        // showing the dialog.
        LiveOneButtonDialog(
            messageRes = R.string.live_cannot_other_store_product,
            onOkBtnClicked = { viewModel.onClickUnselectDialogOkButton(type = type) }
        ).show(activity ?: return)
    }

    private fun showAddOtherStoreProductAtLeastOneDialog(
        type: SmartStoreLoginProductAlertDialogType
    ) {
        LiveOneButtonDialog(
            messageRes = R.string.live_add_own_store_product,
            onOkBtnClicked = { viewModel.onClickUnselectDialogOkButton(type = type) }
        ).show(activity ?: return)
    }

    // 다이얼로그
    private fun showDialog(type: SmartStoreLoginProductAlertDialogType) {
        // The when is exhaustive over the alert types. Four user actions that would drop the
        // current selection share one confirm dialog. Each store restriction gets its own
        // one-button dialog. LOGIN_POPUP shows nothing here.
        when (type) {
            SmartStoreLoginProductAlertDialogType.CLICK_BACK_BUTTON,
            SmartStoreLoginProductAlertDialogType.FOCUS_ON_EDIT_TEXT,
            SmartStoreLoginProductAlertDialogType.CLICK_DELETE_SEARCH_KEYWORD_BUTTON,
            SmartStoreLoginProductAlertDialogType.CLICK_OTHER_TAB -> {
                showProductSelectCancelDialog(type = type)
            }

            SmartStoreLoginProductAlertDialogType.ADD_ONLY_OTHER_STORE_PRODUCT -> {
                showAddOnlyOtherStoreProduct(type = type)
            }

            SmartStoreLoginProductAlertDialogType.ADD_OTHER_STORE_PRODUCT_AT_LEAST_ONE -> {
                showAddOtherStoreProductAtLeastOneDialog(type = type)
            }

            SmartStoreLoginProductAlertDialogType.LOGIN_POPUP -> {
                // no case
            }
        }
    }

    /**
     * Only OK passes the type back to the view model, which then carries out the pending action.
     * Cancel just logs, leaving the selection and screen unchanged.
     */
    private fun showProductSelectCancelDialog(type: SmartStoreLoginProductAlertDialogType) {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_cancel_select_product,
            cancelBtnRes = R.string.live_no,
            onOkBtnClicked = {
                LiveCyneMex.requestClick(
                    if (viewModel.isShortClipMode) {
                        LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_OK
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_OK
                    }
                )
                viewModel.onClickUnselectDialogOkButton(type = type)
            },
            onCancelBtnClicked = {
                LiveCyneMex.requestClick(
                    if (viewModel.isShortClipMode) {
                        LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_NO
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_NO
                    }
                )
            }
        ).show(activity ?: return)
    }

    /**
     * The logged event depends on where the click came from. With empty search text it counts as a
     * store listing click (BROADCAST_ITEM_STORE_ITEM). With any text, for example "shoe", it
     * counts as a search result click (BROADCAST_ITEM_SEARCH_ITEM).
     */
    internal fun showWebView(url: String) {
        if (viewModel.searchText.value
                .text.isEmpty()
        ) {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_STORE_ITEM)
        } else {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_SEARCH_ITEM)
        }
        showWebViewFragment(linkUrl = url)
    }

    /**
     * Created enabled, so it catches system back presses and routes them to the view model. The
     * view model may show the cancel dialog instead of leaving the screen.
     */
    private val onBackPressedCallBack: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onClickBack()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // It is added without a lifecycle owner, so it stays registered until onDestroy removes
        // it.
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dispatcher belongs to the activity, so without removal it would keep calling into
        // this destroyed fragment.
        onBackPressedCallBack.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers must start after super has created the view, since they use
        // viewLifecycleOwner.
        initObservers()
    }
}
