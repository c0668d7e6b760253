/*
 * Picks which tab body to compose from tabState. STORE_PRODUCT gets the paged store product list
 * together with the search field state and scroll-to-top handling. RECENT_PRODUCT gets only the
 * plain recent product list. Both branches receive the same interactionSource, listState,
 * selectedList and selection, image and add-product callbacks, so selection state stays common to
 * both tabs.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

// Shows the content of the currently selected tab.
internal class SmartStoreLoginProductTabSwitch(
    private val tabState: SmartStoreLoginProductViewModel.TabState,
    private val interactionSource: MutableInteractionSource,
    private val listState: LazyListState,
    private val searchKeyword: TextFieldValue,
    private val focusRequester: FocusRequester,
    private val storeProductList: LazyPagingItems<LiveShoppingProductResult>,
    private val selectedList: List<LiveShoppingProductResult>,
    private val scrollToTop: Boolean,
    private val onValueChanged: (TextFieldValue) -> Unit,
    private val onDoneSearch: (String) -> Unit,
    private val onClickTextClear: () -> Unit,
    private val onItemSelected: (LiveShoppingProductResult) -> Unit,
    private val onItemImageClicked: (String) -> Unit,
    private val onClickAddProduct: () -> Unit,
    private val onTouchTextField: () -> Unit,
    private val launchedScrollToTop: () -> Unit,
    private val recentProductList: List<LiveShoppingProductResult>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A TabState value not matched by the two branches falls to the empty else branch, and the
        // Surface is then left blank.
        when (tabState) {
            SmartStoreLoginProductViewModel.TabState.STORE_PRODUCT -> {
                // Only this branch uses the search inputs: searchKeyword, focusRequester,
                // onValueChanged, onDoneSearch, onClickTextClear and onTouchTextField. It also
                // alone receives the paging list and the scrollToTop flag with its
                // launchedScrollToTop callback. Arguments are positional, so their order must
                // match SmartStoreProductTab's parameters.
                SmartStoreProductTab(
                    interactionSource,
                    listState,
                    searchKeyword,
                    focusRequester,
                    storeProductList,
                    selectedList,
                    scrollToTop,
                    onValueChanged,
                    onDoneSearch,
                    onClickTextClear,
                    onItemSelected,
                    onItemImageClicked,
                    onClickAddProduct,
                    onTouchTextField,
                    launchedScrollToTop,
                )
            }

            SmartStoreLoginProductViewModel.TabState.RECENT_PRODUCT -> {
                // The empty flag is derived here rather than stored. An empty recentProductList
                // passes true, and one with three items passes false, so the flag always agrees
                // with the list passed next to it. Search fields and scroll-to-top values are not
                // forwarded to this tab.
                SmartStoreRecentProductTab(
                    interactionSource,
                    listState,
                    recentProductList.isEmpty(),
                    recentProductList,
                    selectedList,
                    onItemSelected,
                    onItemImageClicked,
                    onClickAddProduct,
                )
            }

            else -> {
            }
        }
    }
}
