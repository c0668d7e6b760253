/*
 * Provides Compose rows for a product-order list: a placeholder row that shows one line of text,
 * and a section header with a title, an optional unselect button and a divider underneath. Both
 * rows take an isSelectable flag. When it is false, each row draws a half-transparent gray overlay
 * on top of its content. The overlay absorbs taps, so the row looks disabled and nothing under it
 * reacts. Callers pass in all text, flags and the click handler. The previews render each row
 * enabled with sample text.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import com.navercorp.android.selective.common.ui.composeview.NoRippleInteractionSource
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.live.R

// Centered cancel label of the selected-product list header.
private val SelectedProductListHeaderCancel: @Composable () -> Unit = {
    Text(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 6.dp),
        textAlign = TextAlign.Center,
        text = stringResource(R.string.live_order_product_selection_header_cancel),
        style = ShoppingLiveTypography.body1.copy(
            color = Grayscale_1000,
            fontSize = dpToSp(13),
            letterSpacing = (-0.7).em,
            textAlign = TextAlign.Center,
        ),
    )
}


/**
 * Placeholder row with a fixed height of 43dp. The text is inset 20dp from the start, and the
 * overlay below is also 43dp tall, so it covers the whole row when isSelectable is false.
 */
@Composable
fun ProductListEmptyItem(
    isSelectable: Boolean,
    text: String,
) {
    // Remembered so the same interaction source is kept across recompositions. Only the disabling
    // overlay uses it.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .height(43.dp)
            .fillMaxWidth(),
    ) {
        Text(
            modifier = Modifier.padding(
                start = 20.dp,
                top = 8.dp,
                bottom = 15.dp,
            ),
            text = text,
            style = ShoppingLiveTypography.subtitle2.copy(
                color = Grayscale_700,
                fontSize = dpToSp(13),
                letterSpacing = (-0.3).em,
            ),
            textAlign = TextAlign.Left,
        )
        // Dims the item and swallows clicks while it can't be selected
        if (!isSelectable) {
            // Declared after the Text inside the Box, so it is drawn above the text. The empty
            // click handler with a null indication takes taps without any visual feedback.
            Box(
                modifier = Modifier
                    .background(color = Grayscale_100.copy(alpha = 0.5f))
                    .fillMaxWidth()
                    .height(43.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {},
            )
        }
    }
}

/**
 * The opt-in is needed because the Surface overload that takes onClick is marked experimental in
 * Compose Material.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProductListHeaderItem(
    isSelectable: Boolean,
    title: String,
    onClickUnselect: () -> Unit,
    showUnselectBtn: Boolean,
) {
    // Only the overlay further down uses this source. The unselect button is given its own
    // NoRippleInteractionSource instead.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
    ) {
        Column {
            // Gray title bar, 47dp tall. The title aligns to CenterStart and the optional button
            // to CenterEnd inside the same Box, so they sit at opposite ends of one row.
            Box(
                modifier = Modifier
                    .height(47.dp)
                    .fillMaxWidth()
                    .background(color = Grayscale_100)
                    .padding(
                        start = 20.dp,
                        top = 11.dp,
                        end = 20.dp,
                        bottom = 8.dp,
                    ),
            ) {
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(alignment = Alignment.CenterStart),
                    text = title,
                    style = ShoppingLiveTypography.subtitle1.copy(
                        color = Grayscale_1000,
                        fontSize = dpToSp(15),
                        letterSpacing = (-0.3).em,
                    ),
                    textAlign = TextAlign.Center,
                )
                // When showUnselectBtn is false, the bar shows only the title and onClickUnselect
                // can't be triggered from this row.
                if (showUnselectBtn) {
                    // Outlined button with 3dp rounded corners. Its fill matches the bar
                    // background, so only the 1dp border and the label stand out. It is given
                    // NoRippleInteractionSource as its interaction source.
                    Surface(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(alignment = Alignment.CenterEnd),
                        onClick = { onClickUnselect() },
                        shape = RoundedCornerShape(size = 3.dp),
                        color = Grayscale_100,
                        border = BorderStroke(width = 1.dp, color = Grayscale_600),
                        interactionSource = NoRippleInteractionSource(),
                    ) {
                        Box(
                            modifier = Modifier.padding(
                                horizontal = 8.dp,
                                vertical = 3.dp,
                            ),
                        ) {
                            Text(
                                text = stringResource(id = com.navercorp.android.selective.live.ui.addproduct.R.string.addproduct_productlist_unselected),
                                style = ShoppingLiveTypography.subtitle1.copy(
                                    color = Grayscale_1000,
                                    fontSize = dpToSp(12),
                                    fontWeight = FontWeight.SemiBold,
                                    letterSpacing = (-0.3).em,
                                ),
                            )
                        }
                    }
                }
            }
            // The padding comes after the height, so the 1dp line is drawn 20dp in from each side,
            // which gives an inset rule under the title bar.
            Divider(
                modifier = Modifier
                    .height(1.dp)
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                    )
                    .fillMaxWidth(),
                color = Grayscale_500,
            )
            // Extends the header by 7dp below the divider.
            Spacer(Modifier.size(7.dp))
        }
        // Dims the header and swallows clicks while it can't be selected
        if (!isSelectable) {
            // Placed after the Column, so it is layered over the whole header, including the
            // unselect button. Because of its empty click handler, taps on the button are taken by
            // the overlay and never reach onClickUnselect.
            Box(
                modifier = Modifier
                    .background(color = Grayscale_100.copy(alpha = 0.5f))
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {},
            )
        }
    }
}

/**
 * Design-time preview of the placeholder row in its enabled state, with sample text.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductListEmptyItem() {
    ProductListEmptyItem(
        isSelectable = true,
        text = "타이틀 텍스트",
    )
}

/**
 * Design-time preview of an enabled header with the unselect button shown and a click handler that
 * does nothing.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductListHeaderItem() {
    ProductListHeaderItem(
        isSelectable = true,
        title = "타이틀 텍스트",
        onClickUnselect = {},
        showUnselectBtn = true,
    )
}
