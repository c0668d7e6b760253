/*
 * Renders a full-screen white page with an app icon, a title, a description and three tappable
 * actions, centred in the space below the status bar. NotPermissionScreen handles the top inset
 * and the vertical centring, then passes its three callbacks unchanged to
 * NotPermissionMainContent, which lays out the content and wires each tap. One
 * MutableInteractionSource is created in the screen and shared by all three clickable items. The
 * preview calls the screen with empty callbacks.
 */
package com.navercorp.android.selective.ui.notpermission

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.LocalWindowInsets
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.nmodel.ace.AceEvent

/**
 * Callers supply the three tap handlers; this function only adds the inset padding and the
 * centring spacers and forwards the handlers.
 */
@Composable
fun NotPermissionScreen(
    onClickLogout: () -> Unit,
    onClickSupport: () -> Unit,
    onClickGoToShoppingLiveHome: () -> Unit
) {
    // remember keeps the same MutableInteractionSource across recompositions; all three clickable
    // texts share it, so presses on any of them are reported through this one source.
    val interactionSource = remember { MutableInteractionSource() }
    // Keep the content below the system bar inset.
    val insets = LocalWindowInsets.current
    // statusBars.top is a pixel count, and converting it with the current density gives dp, e.g.
    // 72 px at density 3.0 becomes 24 dp.
    val topPadding = LocalDensity.current.run { insets.statusBars.top.toDp() }

    // Padding comes before background, so the white fill covers only the area below the inset and
    // the status bar region shows whatever lies behind the column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = topPadding)
            .background(
                color = Color.White
            )
    ) {
        // This spacer and the one below both have weight 1f, so they split the leftover height
        // evenly and centre the content; e.g. an 800 dp column holding 300 dp of content leaves
        // 250 dp above and 250 dp below.
        Spacer(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        )

        NotPermissionMainContent(
            interactionSource = interactionSource,
            onClickLogout = onClickLogout,
            onClickSupport = onClickSupport,
            onClickGoToShoppingLiveHome = onClickGoToShoppingLiveHome
        )

        Spacer(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        )
    }
}

/**
 * Stacks the icon, title, description and three actions, centred horizontally. Each tap records an
 * CyneMex click event before calling its callback, so the event is sent even if the callback
 * navigates away.
 */
@Composable
fun NotPermissionMainContent(
    interactionSource: MutableInteractionSource,
    onClickLogout: () -> Unit,
    onClickSupport: () -> Unit,
    onClickGoToShoppingLiveHome: () -> Unit
) {
    // The column's height follows its children, so its vertical position on screen comes from the
    // weighted spacers in NotPermissionScreen rather than from verticalArrangement.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services; clip
        // runs after size, so the 100 dp square gets 21 dp rounded corners.
        Image(
            modifier = Modifier
                .size(100.dp)
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(21.dp)),
            painter = painterResource(id = R.drawable.ic_app),
            contentDescription = null
        )

        Spacer(modifier = Modifier.height(18.dp))

        Text(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally),
            text = stringResource(id = R.string.not_permission_title),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(21),
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp,
                lineHeight = 28.sp,
                textAlign = TextAlign.Center
            )
        )

        Spacer(
            modifier = Modifier.height(8.dp)
        )

        // The description uses the same body2-based style at dpToSp(14) as the two bordered
        // buttons below, so only the title stands out in weight and size.
        Text(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally),
            text = stringResource(id = R.string.not_permission_description),
            style = ShoppingLiveTypography.body2.copy(
                fontSize = dpToSp(14),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center
            )
        )

        Spacer(
            modifier = Modifier.height(16.dp)
        )

        // Modifier order matters here: the border is drawn around the full 180 dp width before the
        // padding is applied, and clickable comes after the padding, so taps register only inside
        // the area within the 10.5 dp top and bottom padding, not on the whole bordered shape.
        Text(
            modifier = Modifier
                .width(180.dp)
                .wrapContentHeight()
                .border(width = 1.dp, color = Grayscale_600, shape = RoundedCornerShape(40.dp))
                .padding(
                    top = 10.5.dp,
                    bottom = 10.5.dp,
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_OTHER_LOGIN)
                        onClickLogout()
                    }
                ),
            text = stringResource(id = R.string.login_different_id),
            style = ShoppingLiveTypography.body2.copy(
                fontSize = dpToSp(14),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center
            )
        )

        Spacer(
            modifier = Modifier.height(8.dp)
        )

        // Same layout and modifier order as the button above; only the logged event, the label and
        // the callback differ.
        Text(
            modifier = Modifier
                .width(180.dp)
                .wrapContentHeight()
                .border(width = 1.dp, color = Grayscale_600, shape = RoundedCornerShape(40.dp))
                .padding(
                    top = 10.5.dp,
                    bottom = 10.5.dp
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_CENTER)
                        onClickSupport()
                    }
                ),
            text = stringResource(id = R.string.shoppinglive_support),
            style = ShoppingLiveTypography.body2.copy(
                fontSize = dpToSp(14),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center
            )
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Unlike the two bordered buttons, this text wraps its content with no fixed width or
        // padding, so only the underlined text itself responds to taps.
        Text(
            modifier = Modifier
                .wrapContentSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_WEB)
                        onClickGoToShoppingLiveHome()
                    }
                ),
            text = stringResource(id = R.string.go_shopping_live_home),
            style = ShoppingLiveTypography.body2.copy(
                fontSize = dpToSp(13),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center,
                textDecoration = TextDecoration.Underline
            )
        )
    }
}

/**
 * Taps in an interactive preview still reach CyneMex.requestClick before the empty callback runs.
 */
@Preview(showBackground = true)
@Composable
fun Preview_NotPermissionScreen() {
    NotPermissionScreen(
        onClickLogout = {},
        onClickSupport = {},
        onClickGoToShoppingLiveHome = {}
    )
}
