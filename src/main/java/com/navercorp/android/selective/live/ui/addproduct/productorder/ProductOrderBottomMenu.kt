/*
 * Draws a bar of four actions (all up, all down, up, down), each an icon-and-label button from
 * TextWithImageBtn, of equal width with thin dividers between them. BottomMenu holds no state: the
 * caller passes two enable flags and four callbacks, and a click reaches its callback only when
 * the matching flag is set. The two "up" buttons share isEnableUp and the two "down" buttons share
 * isEnableDown.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R

@Composable
fun BottomMenu(
    modifier: Modifier,
    isEnableUp: Boolean,
    isEnableDown: Boolean,
    onClickAllUp: () -> Unit,
    onClickAllDown: () -> Unit,
    onClickUp: () -> Unit,
    onClickDown: () -> Unit
) {
    Box(modifier = modifier) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1F) on all four buttons splits the Row's width evenly. Because clickable sits
            // in the modifier that TextWithImageBtn extends with its height, the tap area covers
            // the whole 54dp cell, not just the icon and text.
            TextWithImageBtn(
                modifier = Modifier
                    .weight(1F)
                    .clickable {
                        // When isEnableUp is false the tap does nothing: the button keeps its look
                        // and its click indication, but no callback runs.
                        if (isEnableUp) {
                            onClickAllUp()
                        }
                    },
                img = R.drawable.icon_go_to_top,
                text = stringResource(R.string.live_order_bottom_menu_all_up)
            )

            // This divider is 1dp wide and 20dp tall, shorter than the 54dp buttons, and the Row's
            // vertical alignment centers it between them.
            Divider(
                color = Grayscale_900,
                modifier = Modifier
                    .width(1.dp)
                    .height(20.dp)
            )

            TextWithImageBtn(
                modifier = Modifier
                    .weight(1F)
                    .clickable {
                        if (isEnableDown) {
                            onClickAllDown()
                        }
                    },
                img = R.drawable.icon_go_to_bottom,
                text = stringResource(R.string.live_order_bottom_menu_all_down)
            )

            Divider(
                color = Grayscale_900,
                modifier = Modifier
                    .width(1.dp)
                    .height(20.dp)
            )

            TextWithImageBtn(
                modifier = Modifier
                    .weight(1F)
                    .clickable {
                        // Single-step up is gated by the same flag as all-up, so both buttons go
                        // inert together.
                        if (isEnableUp) {
                            onClickUp()
                        }
                    },
                img = R.drawable.icon_up,
                text = stringResource(R.string.live_order_bottom_menu_up)
            )

            Divider(
                color = Grayscale_900,
                modifier = Modifier
                    .width(1.dp)
                    .height(20.dp)
            )

            TextWithImageBtn(
                modifier = Modifier
                    .weight(1F)
                    .clickable {
                        // Single-step down shares isEnableDown with all-down, mirroring the up
                        // pair.
                        if (isEnableDown) {
                            onClickDown()
                        }
                    },
                img = R.drawable.icon_down,
                text = stringResource(R.string.live_order_bottom_menu_down)
            )
        }
    }
}

/**
 * Both flags are true and every callback is a no-op, so taps in the preview have no effect.
 */
@Preview
@Composable
fun Preview_BottomMenu() {
    BottomMenu(
        modifier = Modifier,
        isEnableUp = true,
        isEnableDown = true,
        onClickAllUp = { },
        onClickAllDown = { },
        onClickUp = { },
        onClickDown = { }
    )
}

/**
 * The caller's modifier comes first and height(54.dp) is appended to it. Weight and click handling
 * therefore stay with the caller, while every button gets the same height and centers its content
 * both ways.
 */
@Composable
fun TextWithImageBtn(modifier: Modifier, img: Int, text: String) {
    Row(
        modifier = modifier
            .height(54.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services announce only the label beside the
        // icon.
        Image(
            painter = painterResource(id = img),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The style starts from subtitle2 and overrides the color, the size (dpToSp(15)) and the
        // letter spacing (-0.7sp).
        Text(
            text = text,
            style = ShoppingLiveTypography.subtitle2.copy(
                color = Grayscale_100,
                fontSize = dpToSp(15),
                letterSpacing = (-0.7).sp
            )
        )
    }
}
