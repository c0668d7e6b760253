/*
 * Shows the product search history screen in Compose and passes its callbacks to
 * ProductSearchHistoryViewModel, logging click events through LiveCyneMex first. The view model is
 * built in onCreate with the short-clip flag and seeded from the SEARCH_KEYWORD argument. Each
 * onSearch keyword is sent to showWebProductFragment if it is a URL, and to
 * showProductSearchResultFragment otherwise. A view model shared with the parent fragment signals
 * when to clear the keyword. The back callback is registered only while the fragment is resumed,
 * and each resume pushes recentCopiedUrl into the view model after a short delay.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.isUrl
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.addproduct.BaseProductFragment
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductSearchHistoryFragment : BaseProductFragment() {
    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView and
     * onViewCreated, the only places that read it.
     */
    private lateinit var productSearchHistoryViewModel: ProductSearchHistoryViewModel

    /**
     * Created enabled. onResume adds it to the activity's dispatcher and onPause removes it, so it
     * handles back only while this fragment is resumed.
     */
    private val onBackPressedCallBack =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }

    /**
     * Read again on every access, so it reflects the activity attached at that moment and is false
     * when none is attached.
     */
    private val isShortClipMode: Boolean
        get() = activity is ShortClipDetailActivity

    /**
     * Scoped to the parent fragment, so it is the same instance the parent uses;
     * requireParentFragment throws if this fragment is not nested in another.
     */
    private val productAddHistoryViewModel: ProductAddHistoryViewModel by viewModels(
        ownerProducer = {
            requireParentFragment()
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return content {
            ProductSearchHistoryScreen(
                viewModel = productSearchHistoryViewModel,
                onBackButtonPressed = {
                    LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_BACK)
                    popBackStack()
                },
                onCancelButtonPressed = {
                    LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_ITEM_S_CANCEL)
                    cancelAddProduct()
                },
                onValueChanged = {
                    productSearchHistoryViewModel.updateSearchText(it)
                },
                onDoneSearch = {
                    productSearchHistoryViewModel.onClickSearch(it)
                },
                onClickItem = {
                    LiveCyneMex.requestClick(
                        if (isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_REC_SEARCH else LiveAceEvent.BROADCAST_ITEM_REC_SEARCH
                    )
                    productSearchHistoryViewModel.onClickHistoryItem(it)
                },
                onClickDelete = {
                    LiveCyneMex.requestClick(
                        if (isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_DREC_SEARCH else LiveAceEvent.BROADCAST_ITEM_DREC_SEARCH
                    )
                    productSearchHistoryViewModel.onClickDelete(it)
                },
                onClickCopiedUrl = {
                    LiveCyneMex.requestClick(
                        if (isShortClipMode) LiveAceEvent.SHORT_CLIP_SCADD_COPY_URL else LiveAceEvent.BROADCAST_ITEM_COPY_URL_IN
                    )
                    productSearchHistoryViewModel.onClickCopiedUrl(it)
                },
                onClickTextClear = {
                    productSearchHistoryViewModel.updateSearchText(TextFieldValue(""))
                }
            )
        }
    }

    private fun initObserver() {
        // An empty keyword is ignored. A keyword that isUrl accepts opens the web product view,
        // and any other text, such as "shoes", opens the search results.
        productSearchHistoryViewModel.onSearch.observeNonNull(viewLifecycleOwner) { keyword ->
            if (keyword.isEmpty()) {
                // do nothing
            } else if (keyword.isUrl()) {
                showWebProductFragment(keyword)
            } else {
                showProductSearchResultFragment(keyword)
            }
        }
        // Uses plain observe, so every emission clears the keyword, whatever its value.
        productAddHistoryViewModel.clearSearchKeyword.observe(viewLifecycleOwner) {
            productSearchHistoryViewModel.clearSearchKeyword()
        }
    }

    private fun updateCopiedUrl() {
        // The launched job belongs to the fragment's lifecycleScope, so it is cancelled if the
        // fragment is destroyed during the delay.
        lifecycleScope.launch {
            // recentCopiedUrl is read after this 10 ms suspension, not at the moment onResume
            // runs.
            delay(10)
            productSearchHistoryViewModel.setCopiedUrl(recentCopiedUrl)
        }
    }

    /**
     * Returning true marks the back press as handled after popping this fragment.
     */
    override fun onBackPressed(): Boolean {
        popBackStack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productSearchHistoryViewModel = ViewModelProviderHelper.createViewModel(
            this,
            ProductSearchHistoryViewModel(isShortClipMode)
        )
        // The search text is seeded only when the argument exists; a fragment built without
        // newInstance starts with the view model's own initial text.
        arguments?.getString(SEARCH_KEYWORD)?.run {
            productSearchHistoryViewModel.updateSearchText(TextFieldValue(this))
        }
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallBack.remove()
    }

    override fun onResume() {
        super.onResume()
        updateCopiedUrl()
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallBack)
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    companion object {
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"
        /**
         * Stores the keyword under SEARCH_KEYWORD, which onCreate reads back to seed the search
         * field.
         */
        fun newInstance(searchKeyword: String) = ProductSearchHistoryFragment().apply {
            arguments = Bundle().apply {
                putString(SEARCH_KEYWORD, searchKeyword)
            }
        }

        const val TAG = "ProductSearchHistoryFragment"
    }
}
