/*
 * Lays out the selected tab's body inside a padded Surface, taking the padding as its single
 * input. All screen state and callbacks are captured as constructor fields. On each composition it
 * builds a SmartStoreLoginProductTabSwitch from those same fields and invokes it at once as the
 * Surface content. The tab choice and all list content are therefore decided by that switch, not
 * here.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

// Places the selected tab's content inside the scaffold's inner padding.
internal class SmartStoreLoginProductTabContainer(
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
) : @Composable (PaddingValues) -> Unit {
    /**
     * The caller supplies paddingValue when it composes this slot. It is applied as a modifier on
     * the Surface, so the tab content is inset by exactly that amount instead of being drawn under
     * whatever reserved the space.
     */
    @Composable
    override fun invoke(paddingValue: PaddingValues) {
        // The switch is constructed positionally in the same field order as this class. Several
        // parameters share a type, such as the () -> Unit callbacks and the (String) -> Unit ones,
        // so reordering either constructor would still compile but route callbacks to the wrong
        // handlers. The trailing () composes the new instance.
        Surface(
            modifier = Modifier.padding(paddingValue),
            content = { SmartStoreLoginProductTabSwitch(
                tabState,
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
                recentProductList,
            )() },
        )
    }
}
