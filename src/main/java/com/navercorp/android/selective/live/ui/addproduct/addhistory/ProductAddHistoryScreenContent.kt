/*
 * Builds the add-product history screen: a scaffold whose surface stacks a history list above an
 * add-product button, and lays a looping loading animation over both while isLoading is true. The
 * composable keeps no state of its own. Every list, flag and click handler comes from the caller
 * and is passed straight down. The same interaction source and selected list go to both the list
 * and the button.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.ProductAddButton

@Composable
@Suppress("FunctionNaming")
internal fun ProductAddHistoryScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    list: List<ProductAddHistoryResult>,
    selectedList: List<LiveShoppingProductResult>,
    onClickSmartStore: (SmartStoreResult) -> Unit,
    onClickShoppingProduct: (LiveShoppingProductResult) -> Unit,
    onClickConnectSmartStore: () -> Unit,
    onClickChangeSmartStore: () -> Unit,
    onClickShoppingProductImage: (String) -> Unit,
    onClickAddProduct: () -> Unit,
) {
    Scaffold(
        modifier = modifier,
    ) { paddingValue ->
        Surface(
            modifier = Modifier.padding(paddingValue),
        ) {
            Column {
                // The list takes weight(1F), so it fills whatever height the column has left and
                // the button stays below it at the bottom.
                ProductAddHistoryList(
                    interactionSource = interactionSource,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F),
                    listState = listState,
                    list = list,
                    selectedList = selectedList,
                    onClickSmartStore = onClickSmartStore,
                    onClickShoppingProduct = onClickShoppingProduct,
                    onClickConnectSmartStore = onClickConnectSmartStore,
                    onClickChangeSmartStore = onClickChangeSmartStore,
                    onClickShoppingProductImage = onClickShoppingProductImage,
                )

                // enableSelection depends only on the history list, not on selectedList. With zero
                // history entries it is false, even if selectedList has items.
                ProductAddButton(
                    interactionSource = interactionSource,
                    enableSelection = list.isNotEmpty(),
                    selectedList = selectedList,
                    onClickAddProduct = onClickAddProduct,
                )
            }

            // The box is placed after the column inside the surface, so it draws on top of the
            // list and button. It fills the whole area and centers the animation.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // With Int.MAX_VALUE iterations the animation keeps repeating for as long as
                    // isLoading stays true. The composition comes from the "loading.json" asset,
                    // and its value is null until loading finishes.
                    LottieAnimation(
                        modifier = Modifier
                            .wrapContentSize()
                            .width(dimensionResource(id = R.dimen.lottie_loading_width))
                            .height(dimensionResource(id = R.dimen.lottie_loading_height)),
                        composition = rememberLottieComposition(
                            spec = LottieCompositionSpec.Asset("loading.json"),
                        ).value,
                        iterations = Int.MAX_VALUE,
                    )
                }
            }
        }
    }
}
