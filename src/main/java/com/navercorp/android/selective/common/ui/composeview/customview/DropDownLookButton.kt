/*
 * Draws a bordered, clickable row styled like a dropdown, with a text label at the start and a
 * down-arrow icon pushed to the end. The caller supplies size, background and the interaction
 * source through the parameters, and every click is forwarded to onClickButton. A preview renders
 * it at 100 by 40 dp on a white background.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp

@Composable
fun DropDownLookButton(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    text: String,
    onClickButton: () -> Unit
) {
    // The border and click handling are chained after the caller's modifier, so its size and
    // background apply first; indication = null turns off the press ripple.
    val buttonModifier = modifier
        .border(1.dp, Grayscale_600)
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClickButton() }
        )
    Row(modifier = buttonModifier, verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(13.dp))
        Text(text = text, style = ShoppingLiveTypography.body1.copy(fontSize = dpToSp(15)))
        // This weighted spacer takes all width left over, so the icon stays at the far end
        // whatever the label length.
        Spacer(modifier = Modifier.weight(1f))
        // With contentDescription null, accessibility services treat the arrow as decoration and
        // do not announce it.
        Icon(
            painter = painterResource(id = com.navercorp.android.selective.common.R.drawable.ic_arrow_downward),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(12.dp))
    }
}

@Preview
@Composable
fun Preview_DropDownButton() {
    val modifier = Modifier
        .width(100.dp)
        .height(40.dp)
        .background(Color.White)
    DropDownLookButton(
        modifier = modifier,
        remember { MutableInteractionSource() },
        text = "등록"
    ) {}
}
