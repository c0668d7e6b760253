/*
 * Draws a fixed-height bar holding two pill-shaped buttons side by side, labelled by the
 * main_start_live and main_start_short_clip_detail strings. BridgeBottom chooses each button's
 * colour, icon and label, and wraps the caller's callback so that a CyneMex click event is
 * requested before the callback runs. BridgeBottomActionButton places an icon and centred text on
 * a rounded background and handles taps through noRippleClickable. The preview renders the bar
 * with empty callbacks.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_200
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Secondary_Purple_Blue_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.nmodel.ace.AceEvent

/**
 * Two equal-width action buttons. Each click is logged to CyneMex before the caller's callback
 * runs.
 */
@Composable
internal fun BridgeBottom(
    onClickStartLive: () -> Unit,
    onClickStartShortClipDetail: () -> Unit,
) {
    // The height of 74dp minus 15dp of vertical padding on each side leaves 44dp, which each
    // button fills through fillMaxHeight.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(74.dp)
            .background(Grayscale_200)
            .padding(horizontal = 20.dp, vertical = 15.dp),
    ) {
        // Both buttons use weight(1f), so they split the width left after the padding and the
        // spacer equally. For example, on a 360dp row: 360 - 40 - 6 = 314dp, or 157dp per button.
        BridgeBottomActionButton(
            modifier = Modifier.weight(1f),
            color = Red_100,
            icon = R.drawable.icon_live_title,
            text = R.string.main_start_live,
            onClick = {
                CyneMex.requestClick(AceEvent.BRIDGE_BRI_START_LIVE)
                onClickStartLive()
            }
        )

        // The fixed 6dp gap is measured before the weights share out the rest of the width.
        Spacer(modifier = Modifier.width(6.dp))

        // This follows the same order as the first button: the BRIDGE_BRI_SCLIP event is requested
        // first, then the caller's callback runs.
        BridgeBottomActionButton(
            modifier = Modifier.weight(1f),
            color = Secondary_Purple_Blue_100,
            icon = R.drawable.icon_short_clip,
            text = R.string.main_start_short_clip_detail,
            onClick = {
                CyneMex.requestClick(AceEvent.BRIDGE_BRI_SCLIP)
                onClickStartShortClipDetail()
            }
        )
    }
}

@Composable
private fun BridgeBottomActionButton(
    color: Color,
    @DrawableRes icon: Int,
    @StringRes text: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier, which carries the weight, is applied first. A 100dp corner radius is
    // larger than half of the 44dp height, so Compose limits it to 22dp and the ends become
    // semicircles. The tap area covers the whole coloured background.
    Row(
        modifier = modifier
            .fillMaxHeight()
            .background(color = color, shape = RoundedCornerShape(100.dp))
            .noRippleClickable {
                onClick()
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility relies on the
        // text label beside it.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.width(5.dp))

        Column {
            // The font size comes from dpToSp(16) rather than a plain sp value, and the letter
            // spacing is tightened by half an sp.
            Text(
                text = stringResource(id = text),
                style = ShoppingLiveTypography.subtitle1.copy(
                    color = Grayscale_100,
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.5).sp,
                    textAlign = TextAlign.Center,
                )
            )

            Spacer(modifier = Modifier.width(2.dp))
        }
    }
}

/**
 * Renders the bar in the IDE preview with no-op callbacks, so taps there only reach the CyneMex
 * calls.
 */
@Preview
@Composable
private fun BridgeBottomPreview(
) {
    BridgeBottom(
        onClickStartLive = { },
        onClickStartShortClipDetail = { }
    )
}
