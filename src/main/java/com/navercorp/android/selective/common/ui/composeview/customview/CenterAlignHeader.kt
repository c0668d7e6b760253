/*
 * Draws a header bar whose title stays centered across the full width, in two overloads told apart
 * by their parameters. Each lays a full-width Row holding the title over edge-aligned buttons
 * inside one Box, so side buttons overlap the title area instead of pushing the title off center.
 * The first overload can add a help icon beside the title and an image button at the right edge.
 * The second always shows a back arrow at the left, can add a text button at the right, and ends
 * with a divider. Taps go straight to the caller's lambdas with no ripple, and the only state is
 * one remembered interaction source per call.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp

/**
 * The right image is composed only when enableRightBtn is true, and the help icon only when
 * enableTooltipBtn is true.
 */
@Composable
fun CenterAlignHeader(
    title: String,
    enableTooltipBtn: Boolean,
    onTooltipBtnPressed: () -> Unit,
    onRightBtnPressed: () -> Unit,
    rightBtnResourceId: Int,
    enableRightBtn: Boolean,
) {
    // Both clickables below report to this one source; because their indication is null, nothing
    // is drawn from it on press.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        // The fixed 44dp sets the bar height, and the wrapContentHeight after it lets the children
        // measure shorter and centers them inside that height.
        Row(
            modifier = Modifier
                .height(44.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The start and bottom padding nudge the glyphs by 3dp and 1dp, and the size comes
            // from dpToSp(18) instead of a plain sp literal.
            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterVertically)
                    .padding(
                        start = 3.dp,
                        bottom = 1.dp
                    ),
                text = title,
                textAlign = TextAlign.Center,
                style = ShoppingLiveTypography.h6.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(18),
                    letterSpacing = (-0.3).sp, // 장평 조정
                ),
            )

            // The spacer and icon sit inside the centered Row, so enabling them adds 21dp to the
            // group (2dp spacer plus 19dp icon) and moves the title left by about 10.5dp.
            if (enableTooltipBtn) {
                Spacer(modifier = Modifier.width(2.dp))
                // The top padding falls inside the fixed 19dp size, so the icon draws in a 19 by
                // 17dp area shifted down 2dp, and the clickable after it covers only that area.
                Image(
                    modifier = Modifier
                        .size(19.dp, 19.dp)
                        .align(Alignment.CenterVertically)
                        .padding(top = 2.dp)
                        .clickable(
                            indication = null,
                            interactionSource = interactionSource
                        ) {
                            onTooltipBtnPressed()
                        },
                    painter = painterResource(id = R.drawable.ic_btn_help),
                    contentDescription = null
                )
            }
        }
        // This button is a Box child aligned CenterEnd, not part of the Row, so a long title can
        // run underneath it.
        if (enableRightBtn) {
            // The clickable comes before the padding, so the 18dp on each side counts as part of
            // the tap area.
            Image(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterEnd)
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource,
                        enabled = enableRightBtn
                    ) {
                        onRightBtnPressed()
                    }
                    .padding(
                        start = 18.dp,
                        end = 18.dp
                    ),
                painter = painterResource(id = rightBtnResourceId),
                contentDescription = null
            )
        }
    }
}

/**
 * This overload has no flag for the back arrow, so the arrow is always shown.
 */
@Composable
fun CenterAlignHeader(
    title: String,
    onBackPressed: () -> Unit,
    enableRightBtn: Boolean,
    onRightBtnPressed: () -> Unit,
    rightBtnText: String
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        // The clickable precedes the padding, so the 20dp start and 11dp end margins are tappable
        // as well.
        Image(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable(
                    indication = null,
                    interactionSource = interactionSource
                ) {
                    onBackPressed()
                }
                .padding(
                    start = 20.dp,
                    end = 11.dp,
                    bottom = 2.dp
                ),
            painter = painterResource(id = R.drawable.ic_bt_back_top),
            contentDescription = null
        )
        // This bar is 52dp tall, and because the back arrow is a separate Box child, the title
        // stays centered on the full width.
        Row(
            modifier = Modifier
                .height(52.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // The 4dp bottom padding lifts the title further than the 1dp used in the other
            // overload.
            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterVertically)
                    .padding(
                        start = 3.dp,
                        bottom = 4.dp
                    ),
                text = title,
                textAlign = TextAlign.Center,
                style = ShoppingLiveTypography.h6.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(18),
                    letterSpacing = (-0.3).sp, // 장평 조정
                ),
            )
        }

        if (enableRightBtn) {
            // This text button is drawn at 16 with medium weight, a smaller size than the 18 used
            // for the title.
            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterEnd)
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource,
                        enabled = enableRightBtn
                    ) {
                        onRightBtnPressed()
                    }
                    .padding(
                        start = 18.dp,
                        end = 20.dp,
                        bottom = 2.dp
                    ),
                text = rightBtnText,
                textAlign = TextAlign.Center,
                style = ShoppingLiveTypography.subtitle1.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(16),
                    fontWeight = FontWeight.Medium,
                    letterSpacing = (-0.3).sp, // 장평 조정
                ),
            )
        }
    }
    // The divider is emitted after the Box as a second top-level node, so the caller's layout
    // decides where it goes; inside a Column it lands under the header.
    Divider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth(),
        color = Grayscale_600
    )
}

/**
 * Renders the first overload with both optional buttons on and empty click handlers.
 */
@Composable
@Preview(showBackground = true)
fun Preview_CenterAlignHeader() {
    CenterAlignHeader(
        title = "헤더 타이틀",
        enableTooltipBtn = true,
        onTooltipBtnPressed = { },
        onRightBtnPressed = { },
        rightBtnResourceId = R.drawable.icon_webview_close,
        enableRightBtn = true,
    )
}

/**
 * Renders the back-button overload with a sample right-hand text.
 */
@Composable
@Preview(showBackground = true)
fun Preview_CenterAlignHeader_BackButton() {
    CenterAlignHeader(
        title = "헤더 타이틀",
        onBackPressed = { },
        enableRightBtn = true,
        onRightBtnPressed = { },
        rightBtnText = "저장"
    )
}
