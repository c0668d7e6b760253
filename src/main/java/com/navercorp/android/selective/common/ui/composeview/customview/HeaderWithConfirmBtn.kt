/*
 * Draws a header row: a back icon, a title that takes the leftover width and a caller-chosen right
 * icon, then a 1dp divider below. Both icons call their callbacks directly with no ripple, and the
 * right icon's clickability and opacity both follow enableRightBtn. The preview renders it with
 * sample values.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp

/**
 * Emits two sibling nodes, the Row and the Divider, so they stack only when the caller puts this
 * inside a Column or similar vertical layout.
 */
@Composable
fun HeaderWithConfirmBtn(
    onBackPressed: () -> Unit,
    title: String,
    onRightBtnPressed: () -> Unit,
    rightBtnResourceId: Int,
    enableRightBtn: Boolean
) {
    // Shared by both header buttons
    val source = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth()
    ) {
        // Clickable comes before padding, so the 13dp and 11dp side padding is part of the tap
        // area.
        Image(
            painter = painterResource(id = com.navercorp.android.selective.common.R.drawable.ic_bt_back_top),
            contentDescription = null,
            modifier = Modifier
                .height(50.dp)
                .align(Alignment.CenterVertically)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = { onBackPressed() }
                )
                .padding(start = 13.dp, end = 11.dp)
        )
        // Weight 1 gives this row all width left after both icons are measured, which pushes the
        // right icon to the far edge.
        Row(
            modifier = Modifier
                .height(50.dp)
                .weight(1F),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With the parent row's default start arrangement, the wrapped-width text sits at the
            // start of the space; textAlign only centres lines within the text's own width.
            Text(
                text = title,
                modifier = Modifier
                    .wrapContentWidth(),
                textAlign = TextAlign.Center,
                style = ShoppingLiveTypography.subtitle1.copy(fontSize = dpToSp(17))
            )
        }
        // When enableRightBtn is false, the click is disabled and alpha drops from 1 to 0.2, so
        // taps never reach onRightBtnPressed.
        Image(
            painter = painterResource(id = rightBtnResourceId),
            contentDescription = null,
            modifier = Modifier
                .height(50.dp)
                .align(Alignment.CenterVertically)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    enabled = enableRightBtn,
                    onClick = { onRightBtnPressed() }
                )
                .padding(start = 20.dp, end = 15.dp),
            alpha = if (enableRightBtn) 1F else 0.2F
        )
    }
    // Fixed to Grayscale_600 and 1dp tall regardless of the enabled state.
    Divider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth(),
        color = Grayscale_600
    )
}

@Preview(showBackground = true)
@Composable
fun Preview_HeaderWithConfirmBtn() {
    // Shows only the enabled state of the right icon.
    HeaderWithConfirmBtn(
        onBackPressed = {},
        title = "\ud5e4\ub354 \ud0c0\uc774\ud2c0",
        onRightBtnPressed = {},
        rightBtnResourceId = com.navercorp.android.selective.common.R.drawable.icon_webview_close,
        enableRightBtn = true
    )
}
