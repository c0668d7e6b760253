/*
 * Renders a horizontally scrollable strip of pill-shaped link chips, one per BridgeLinkInfo value,
 * and reports the tapped value through onLinkClick. BridgeHeader owns the scroll state and row
 * layout, while LinkItem draws each chip and gives the HOME entry a logo and a bold label. The
 * preview renders the header with a no-op callback.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.data.model.bridge.BridgeLinkInfo

@Suppress("FunctionName")
@Composable
internal fun BridgeHeader(
    onLinkClick: (link: BridgeLinkInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembering the scroll state keeps the scroll offset across recompositions, so the strip
    // does not jump back to the start when the header redraws.
    val scrollState = rememberScrollState()

    // Padding comes after horizontalScroll, so the 20.dp side inset is part of the scrolled
    // content and scrolls away with the chips instead of staying fixed at the edges.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .horizontalScroll(scrollState)
            .padding(horizontal = 20.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Chips appear in enum declaration order, so adding a BridgeLinkInfo value adds a chip
        // here with no other change.
        BridgeLinkInfo.values().forEach {
            LinkItem(it, onLinkClick)
        }
    }
}

@Suppress("FunctionName")
@Preview(showBackground = true)
@Composable
private fun BridgeHeaderPreview() {
    BridgeHeader(onLinkClick = {})
}

@Suppress("FunctionName")
@Composable
private fun LinkItem(
    info: BridgeLinkInfo,
    onLinkClick: (link: BridgeLinkInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(
                color = Grayscale_500,
                shape = RoundedCornerShape(100.dp),
            )
            .height(32.dp)
            .noRippleClickable {
                // Each chip passes its own enum value, so the caller decides what a tap does.
                onLinkClick(info)
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // This 14.dp leading gap matches the 14.dp end padding on the label, so chip content is
        // inset equally on both sides.
        Spacer(modifier = Modifier.width(14.dp))
        // Only HOME gets the logo and a 5.dp gap. The null contentDescription leaves the logo
        // unannounced by accessibility services.
        if (info == BridgeLinkInfo.HOME) {
            Image(painter = painterResource(id = R.drawable.home_logo), contentDescription = null)
            Spacer(modifier = Modifier.width(5.dp))
        }
        // The 1.dp bottom padding lifts the vertically centred label slightly within the 32.dp
        // chip.
        Text(
            modifier = Modifier.padding(
                start = 0.dp,
                top = 0.dp,
                end = 14.dp,
                bottom = 1.dp,
            ),
            text = stringResource(id = info.strId),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_Dark_000,
                fontSize = dpToSp(dp = 12),
                fontWeight = if (info == BridgeLinkInfo.HOME) FontWeight.Bold else FontWeight.Normal,
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Left,
            ),
        )
    }
}
