/*
 * Draws a search-style top bar above a 1 dp gray divider. The search field is disabled and shows
 * only a placeholder. Its only live callbacks are cancel and touch, which are passed in through
 * the constructor. Text-change, clear, done-search and back inputs all go to do-nothing objects.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.compose.ProductTopBar

internal class ProductAddHistoryTopBarContent(
    private val onCancelButtonPressed: () -> Unit,
    private val onTouchTextField: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column {
            // searchKeyword is a fresh empty TextFieldValue on every recomposition. The
            // interaction source is remembered, so it is kept across recompositions.
            ProductTopBar(
                interactionSource = remember { MutableInteractionSource() },
                searchKeyword = TextFieldValue(),
                enabled = false,
                showBackButton = false,
                needFocusTextField = false,
                textPlaceHolder = R.string.product_search_input_keyword,
                onClickTextClear = ProductAddHistoryScreenNoOpAction,
                onCancelButtonPressed = onCancelButtonPressed,
                onTouchTextField = onTouchTextField,
                onValueChanged = ProductAddHistoryScreenIgnoreTextFieldValue,
                onDoneSearch = ProductAddHistoryScreenIgnoreText,
                onBackButtonPressed = ProductAddHistoryScreenNoOpTrailingAction,
            )
            // Placed inside the Column, so the divider sits directly under the bar.
            Divider(
                color = Grayscale_600,
                thickness = 1.dp
            )
        }
    }
}
