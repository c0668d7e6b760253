/*
 * Renders a full-width, 56dp-high add button whose background and enabled state follow one
 * combined flag, and whose label is formatted with the number of selected products.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.navercorp.android.selective.common.ui.composeview.customview.CenterAlignButton
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_400
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * The add button under the product lists: shown while isShow, and clickable once the list allows it
 * (enable / enableSelection) and at least one product is selected. The label carries the count.
 */
@Composable
fun ProductAddButton(
    interactionSource: MutableInteractionSource,
    selectedList: List<LiveShoppingProductResult>,
    onClickAddProduct: () -> Unit,
    isShow: Boolean = true,
    enable: Boolean = true,
    enableSelection: Boolean = true,
) {
    // When hidden, nothing is composed, so the button takes no space at all.
    if (!isShow) return
    // For example, enable and enableSelection both true with three selected products gives an
    // enabled dark button labelled with 3. The same flags with an empty list give a grey, disabled
    // button labelled with 0.
    val enabled = enable && enableSelection && selectedList.isNotEmpty()
    // The same enabled value drives both the click handling and the background, so the colour
    // always matches whether a tap does anything.
    CenterAlignButton(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(if (enabled) Grayscale_1000 else Grayscale_400),
        interactionSource = interactionSource,
        onClickButton = onClickAddProduct,
        enabled = enabled,
        text = stringResource(R.string.live_product_add_button, selectedList.size),
        textStyle = ShoppingLiveTypography.button.copy(color = Grayscale_100),
    )
}
