/*
 * Draws a clickable label whose icon sits beside its text, picking the layout from a
 * DrawableAlignment value. The public entry point passes its arguments unchanged to a private
 * builder for the right-hand case. That builder lays the text and icon out in a padded row and
 * gives both the same click handler and interaction source. The enable flag changes only how they
 * look, by fading the text colour and the icon alpha.
 */
package com.navercorp.android.selective.common.ui.composeview.textview

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp

/**
 * <pre>
 * Text with Drawable Button (Clickable)
 * Style : Text + Drawable (right)
 * </pre>
 *
 * @param textId Text string id from resource
 * @param drawableId Drawable id
 * @param enable Enable state (true: activated, false: deactivated (faded) )
 * @param onClick Click event listener
 * @param drawablePosition Position of drawable relative to text. See [DrawableAlignment].
 */
@Composable
fun TextBtnWithDrawable(
    @StringRes textId: Int,
    @DrawableRes drawableId: Int,
    enable: Boolean,
    onClick: () -> Unit,
    drawablePosition: DrawableAlignment
) = when (drawablePosition) {
    DrawableAlignment.RIGHT -> {
        // Arguments are passed straight through; the position value only chooses which layout is
        // built.
        TextBtnWithRightDrawable(textId, drawableId, enable, onClick)
    }
    DrawableAlignment.BOTTOM -> TODO()
    DrawableAlignment.LEFT -> TODO()
    DrawableAlignment.TOP -> TODO()
}

/**
 * Handles the right-hand layout: a flexible spacer, then the text, then the icon, all in one row.
 */
@Composable
private fun TextBtnWithRightDrawable(
    @StringRes textId: Int,
    @DrawableRes drawableId: Int,
    enable: Boolean,
    onClick: () -> Unit
) {
    // Shared by the text and the image so both react as one button
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentWidth()
            .padding(horizontal = 21.dp, vertical = 20.dp)
    ) {
        // The weighted spacer takes the width left after the text and icon are measured, which
        // pushes both to the end of the row.
        Box(modifier = Modifier.weight(1f).fillMaxWidth())
        // When disabled, the text colour is Grayscale_Dark_000 at 0.15 alpha. The clickable uses a
        // null indication, so tapping shows no ripple. The 3dp end padding is the gap before the
        // icon.
        Text(
            text = stringResource(textId),
            textAlign = TextAlign.Center,
            style = ShoppingLiveTypography.subtitle1.copy(
                color = if (enable) Grayscale_1000 else Grayscale_Dark_000.copy(alpha = 0.15f),
                fontSize = dpToSp(15)
            ),
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .padding(end = 3.dp)
                .clickable(interactionSource = interactionSource, indication = null) { onClick() }
        )

        // The icon's alpha is 1 when enabled and 0.15 when disabled, matching the text. It has no
        // content description, so the text is the only readable label.
        Image(
            painter = painterResource(drawableId),
            contentDescription = null,
            alpha = if (enable) 1f else 0.15f,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .wrapContentSize()
                .clickable(interactionSource = interactionSource, indication = null) { onClick() }
        )
    }
}
