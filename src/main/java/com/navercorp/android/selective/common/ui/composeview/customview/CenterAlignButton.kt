/*
 * Draws a box with centered text that runs the click callback only while enabled, plus a preview.
 * The caller supplies the modifier, interaction source and text style, and the click shows no
 * visual indication.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000

@Composable
fun CenterAlignButton(
	modifier: Modifier,
	interactionSource: MutableInteractionSource,
	onClickButton: () -> Unit,
	enabled: Boolean,
	text: String,
	textStyle: TextStyle,
) {
	// Keyed on enabled and the callback, so the lambda is rebuilt when either changes; without the
	// keys it would keep the first enabled value.
	val onClick = remember(enabled, onClickButton) {
		{
			// The clickable modifier is never told about enabled, so a disabled button still
			// receives taps and they are dropped here.
			if (enabled) {
				onClickButton()
			}
		}
	}
	// indication = null removes the visual press feedback, but clickable still reports presses to
	// the given interaction source.
	Box(
		modifier = modifier.clickable(
			interactionSource = interactionSource,
			indication = null,
			onClick = onClick
		),
		contentAlignment = Alignment.Center,
	) {
		Text(
			text = text,
			style = textStyle,
		)
	}
}


@Composable
@Preview(showBackground = true)
fun Preview_CenterAlignButton() {
	// The preview renders a full-width 54 dp box filled with Grayscale_1000, with bold text sized
	// by dpToSp(16).
	CenterAlignButton(
		modifier = Modifier
			.fillMaxWidth()
			.height(54.dp)
			.background(Grayscale_1000),
		interactionSource = MutableInteractionSource(),
		onClickButton = {},
		enabled = true,
		text = "버튼",
		textStyle = ShoppingLiveTextStyle.copy(
			color = Grayscale_100,
			fontSize = dpToSp(16),
			fontWeight = FontWeight.Bold,
			textAlign = TextAlign.Center,
		),
	)
}
