/*
 * Draws one row of a search history list, with the saved term on the left and a delete icon on the
 * right. Tapping the row passes the term to onClickItem. Tapping the icon calls onClickDelete with
 * no argument, so the caller must bind it to the right entry. Both tap areas use the caller's
 * interaction source and show no press indication.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchhistory

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.live.R

@Composable
fun ProductSearchHistoryItem(
    interactionSource: MutableInteractionSource,
    item: String,
    onClickItem: (String) -> Unit,
    onClickDelete: () -> Unit,
) {
    // The icon's own clickable handles taps on it, so pressing delete does not also select the
    // term.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(34.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClickItem(item) }
            ),
        horizontalArrangement = Arrangement.Center
    ) {
        // The text is capped at 340dp after 15dp of start padding, and a longer term is cut to one
        // line ending in an ellipsis.
        Text(
            modifier = Modifier
                .padding(start = 15.dp)
                .width(340.dp)
                .align(alignment = Alignment.CenterVertically),
            text = item,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = Grayscale_1000,
                fontSize = dpToSp(15),
            ),
        )
        // Takes whatever width the text leaves, which pushes the icon to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        // Padding comes before clickable, so the 15dp end margin is outside the icon's tap area.
        Image(
            modifier = Modifier
                .wrapContentSize()
                .align(alignment = Alignment.CenterVertically)
                .padding(end = 15.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClickDelete() }
                ),
            painter = painterResource(id = R.drawable.btn_search_product_delete),
            contentDescription = null
        )
    }
}

/**
 * Renders one sample term with callbacks that do nothing.
 */
@Preview (showBackground = true)
@Composable
fun Preview_ProductSearchHistoryItem() {
    ProductSearchHistoryItem(
        interactionSource = remember { MutableInteractionSource() },
        item = "장바구니",
        onClickItem = {},
        onClickDelete = {},
    )
}
