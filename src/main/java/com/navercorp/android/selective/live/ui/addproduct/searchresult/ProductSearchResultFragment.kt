/*
 * Shows product search results for one keyword in a Compose screen and routes the screen's actions
 * to a search-result view model built here and to two view models obtained through
 * parentViewModels. onCreate reads the keyword and builds ProductSearchResultViewModel before
 * onCreateView hands it to the screen. onViewCreated then subscribes to its LiveData for web
 * views, a toast about health-food products with overseas shipping, and products to add. Each
 * click also sends a LiveCyneMex click event, picking a short-clip or broadcast event from the
 * history view model's mode.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchresult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.navercorp.android.selective.common.tools.extension.parentViewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.addproduct.AddProductViewModel
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel

class ProductSearchResultFragment : BaseProductFragment() {

    /**
     * Assigned only in onCreate; onCreateView and initObserver read it, so touching it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var productSearchResultViewModel: ProductSearchResultViewModel
    private lateinit var searchKeyword: String

    /**
     * Obtained through parentViewModels rather than created per fragment, unlike the search-result
     * view model; products picked here are handed to it.
     */
    private val addProductViewModel: AddProductViewModel by parentViewModels()
    internal val productAddHistoryViewModel: ProductAddHistoryViewModel by parentViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView = content {
        ProductSearchResultScreen(
            viewModel = productSearchResultViewModel,
            onBackButtonPressed = {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_BACK)
                popBackStack()
            },
            onCancelButtonPressed = {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_S_CANCEL)
                cancelAddProduct()
            },
            onTouchTextField = { popBackStack() },
            onItemSelected = { liveShoppingProductResult ->
                LiveCyneMex.requestClick(
                    if (productAddHistoryViewModel.isShortClipMode) {
                        LiveAceEvent.SHORT_CLIP_SCADD_P_SLIST_PICK
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_S_LIST_PICK
                    }
                )
                productSearchResultViewModel.onClickProduct(liveShoppingProductResult)
            },
            onItemImageClicked = { url ->
                LiveCyneMex.requestClick(
                    if (productAddHistoryViewModel.isShortClipMode) {
                        LiveAceEvent.SHORT_CLIP_SCADD_P_SLIST
                    } else {
                        LiveAceEvent.BROADCAST_ITEM_S_LIST
                    }
                )
                productSearchResultViewModel.showWebView(url)
            },
            onClickTextClear = {
                productAddHistoryViewModel.clearSearchKeyword()
                popBackStack()
            }
        )
    }

    fun initObserver() {
        // Needs viewLifecycleOwner, so this must run after the view exists, which is why
        // onViewCreated calls it; observers stop with the view.
        productSearchResultViewModel.showWebViewFragment.observeNonNull(viewLifecycleOwner) { url ->
            showWebViewFragment(url)
        }

        productSearchResultViewModel.showHealthFoodOverSeasShippingProductToast.observe(
            viewLifecycleOwner
        ) {
            showHealthFoodOverSeasShippingProductToast()
        }

        // The emitted pair's first and second values go unchanged to addProductIfNeed.
        productSearchResultViewModel.addProduct.observe(viewLifecycleOwner) {
            addProductViewModel.addProductIfNeed(it.first, it.second)
        }
    }

    /**
     * Back opens the add-history screen instead of popping, and returning true consumes the press.
     */
    override fun onBackPressed(): Boolean {
        showProductAddHistoryFragment()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give an empty keyword rather than a crash.
        searchKeyword = arguments?.getString(SEARCH_KEYWORD) ?: ""
        productSearchResultViewModel = ViewModelProviderHelper.createViewModel(
            this,
            ProductSearchResultViewModel(searchKeyword)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    companion object {
        const val TAG = "ProductSearchResultFragment"
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"

        /**
         * Stores the keyword in arguments under SEARCH_KEYWORD so onCreate can read it back.
         */
        fun newInstance(searchKeyword: String) = ProductSearchResultFragment().apply {
            arguments = Bundle().apply {
                putString(SEARCH_KEYWORD, searchKeyword)
            }
        }
    }
}
