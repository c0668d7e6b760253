/*
 * Hosts a Compose screen for picking products from add history and turns the screen's events into
 * fragment actions. Taps on the screen go straight to ProductAddHistoryViewModel, which answers
 * through LiveData. initObserver, run once the view exists, maps each of those signals to a
 * dialog, another fragment, or a call into AddProductViewModel. Both view models are scoped to the
 * parent fragment, so their state outlives this fragment's view and the parent sees it too. The
 * back callback is attached only between onResume and onPause, so back presses reach the view
 * model only while this screen is in front.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.addproduct.AddHistoryAlertDialogType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.addproduct.AddProductViewModel
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment

class ProductAddHistoryFragment : BaseProductFragment() {

    companion object {
        const val TAG = "ProductAddHistoryFragment"
    }

    // Both view models are shared with the parent fragment.
    private val addProductViewModel: AddProductViewModel by viewModels(ownerProducer = { requireParentFragment() })
    internal val productAddHistoryViewModel: ProductAddHistoryViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Created enabled and reused. onResume adds it to the dispatcher and onPause removes it, so it
     * is never registered twice across pause and resume cycles.
     */
    private val onBackPressedCallBack: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }

    /**
     * Every UI callback is a method reference on the view model, so the screen itself makes no
     * decisions; results come back through the observers in initObserver.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return content {
            ProductAddHistoryScreen(
                viewModel = productAddHistoryViewModel,
                onTouchTextField = productAddHistoryViewModel::onClickSearch,
                onCancelButtonPressed = productAddHistoryViewModel::onClickCancel,
                onClickSmartStore = productAddHistoryViewModel::onClickSmartStoreViewHolder,
                onClickShoppingProduct = productAddHistoryViewModel::onSelectProduct,
                onClickShoppingProductImage = productAddHistoryViewModel::onClickImageView,
                onClickConnectSmartStore = productAddHistoryViewModel::onClickConnectSmartStore,
                onClickChangeSmartStore = productAddHistoryViewModel::onClickChangeSmartStore,
                onClickAddProduct = productAddHistoryViewModel::onClickAddProduct
            )
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view and added again
     * for each new view.
     */
    private fun initObserver() {
        productAddHistoryViewModel.run {
            showLogoutDialog.observeNonNull(viewLifecycleOwner) {
                showLogoutDialog()
            }

            showErrorDialog.observeNonNull(viewLifecycleOwner) { message ->
                showErrorDialog(message!!)
            }

            showConnectSmartStoreFragment.observeNonNull(viewLifecycleOwner) { url ->
                showSmartConnectStoreWebViewFragment(url!!)
            }

            showChangeSmartStoreDialog.observeNonNull(viewLifecycleOwner) {
                showChangeSmartStoreDialog(it!!)
            }

            showDialog.observeNonNull(viewLifecycleOwner) { dialogType ->
                showTypedDialog(dialogType)
            }

            // Uses observe rather than observeNonNull and ignores the value, so any emission, null
            // included, opens the fragment. showSearchHistory and cancelAddProduct below behave
            // the same way.
            showSmartStoreFragment.observe(viewLifecycleOwner) {
                showSmartStoreFragment()
            }

            showWebViewFragment.observeNonNull(viewLifecycleOwner) { url ->
                showWebViewFragment(url!!)
            }

            showSearchHistory.observe(viewLifecycleOwner) {
                showProductSearchHistoryFragment()
            }

            cancelAddProduct.observe(viewLifecycleOwner) {
                cancelAddProduct()
            }

            // The emitted value is destructured into product and index and handed to the
            // parent-scoped AddProductViewModel, which owns the actual list of added products.
            addProduct.observe(viewLifecycleOwner) { (product, index) ->
                addProductViewModel.addProductIfNeed(product, index)
            }
        }
    }

    /**
     * Shows nothing if the fragment is detached. Both buttons log a click event, and OK then opens
     * the connect web view with the same URL that was passed in.
     */
    private fun showChangeSmartStoreDialog(smartStoreConnectUrl: String) {
        activity?.run {
            LiveTwoButtonsDialog(
                titleRes = R.string.smart_store_change_dialog_title,
                messageRes = R.string.smart_store_change_dialog_message,
                okBtnRes = R.string.common_ok,
                cancelBtnRes = R.string.common_cancel,
                onOkBtnClicked = {
                    LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_S_CONFIRM)
                    showSmartConnectStoreWebViewFragment(smartStoreConnectUrl)
                },
                onCancelBtnClicked = {
                    LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_S_S_CANCEL)
                }
            ).show(this)
        }
    }

    private fun showErrorDialog(message: String) {
        activity?.run {
            LiveOneButtonDialog(messageStr = message).show(this)
        }
    }

    /**
     * OK asks the parent to finish the activity only when the parent is an AddProductFragment.
     * With any other parent the safe cast yields null and no call is made.
     */
    private fun showLogoutDialog() {
        activity?.run {
            LiveOneButtonDialog(
                messageRes = R.string.live_logout_by_admin,
                onOkBtnClicked = {
                    (parentFragment as? AddProductFragment)?.finishActivityByUnauthorized()
                },
            ).show(this)
        }
    }

    /**
     * Confirms cancelling the current selection. The logged event depends on isShortClipMode, and
     * only OK passes the type on to the view model. The dialog is built first, but if the activity
     * is null the method returns without showing it.
     */
    private fun showProductSelectCancelDialog(type: AddHistoryAlertDialogType) {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_cancel_select_product,
            cancelBtnRes = R.string.live_no,
            onOkBtnClicked = {
                when (productAddHistoryViewModel.isShortClipMode) {
                    true -> LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_OK)
                    else -> LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_OK)
                }
                productAddHistoryViewModel.onClickUnselectDialogOkButton(type)
            },
            onCancelBtnClicked = {
                when (productAddHistoryViewModel.isShortClipMode) {
                    true -> LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_P_ADD_BACK_NO)
                    else -> LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_ADD_CENCEL_NO)
                }
            }
        ).show(activity ?: return)
    }

    /**
     * Only search, smart-store and back-button types ask for confirmation. Every other type is
     * ignored here.
     */
    private fun showTypedDialog(type: AddHistoryAlertDialogType) {
        when (type) {
            AddHistoryAlertDialogType.CLICK_SEARCH,
            AddHistoryAlertDialogType.CLICK_SMART_STORE,
            AddHistoryAlertDialogType.CLICK_BACK_BUTTON -> {
                showProductSelectCancelDialog(type)
            }

            else -> {}
        }
    }

    /**
     * Always reports the back press as handled and leaves the outcome to the view model.
     */
    override fun onBackPressed(): Boolean {
        productAddHistoryViewModel.onBackPressed()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Detaching here keeps a paused instance from catching back presses meant for whatever is
        // now in front.
        onBackPressedCallBack.remove()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewLifecycleOwner is available by this point, which is why the observers are set up
        // here.
        initObserver()
    }
}
