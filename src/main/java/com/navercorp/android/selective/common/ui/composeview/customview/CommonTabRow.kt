/*
 * Draws a fixed-height row of text tabs over a faint bottom divider, and shows the tab at
 * selectedTabIndex bold and dark with an underline as wide as its label. The underline width comes
 * from a feedback loop: each Text reports its laid-out width through onTextLayout, which is stored
 * as Dp in a snapshot state list, and that write recomposes the underline Box. A tap only reports
 * its index through onTabClick, so the highlight moves only when the caller passes a new
 * selectedTabIndex.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000

/**
 * An empty tabs list draws only the bar and the divider; a selectedTabIndex outside the tab range
 * leaves every tab unselected.
 */
@Composable
fun CommonTabRow(
    interactionSource: MutableInteractionSource,
    tabs: List<String>,
    selectedTabIndex: Int,
    onTabClick: (Int) -> Unit
) {
    // Converts layout pixels to Dp: an 84 px label at density 2.0 gives a 42.dp underline. The
    // width list below is rebuilt with zeros whenever the tab count changes, so index lookups stay
    // in range, and an underline is 0.dp wide until its label is first laid out.
    val density = LocalDensity.current
    // Measured label width of each tab, used to size its underline
    val tabWidths = remember(tabs.size) { mutableStateListOf<Dp>().apply { repeat(tabs.size) { add(0.dp) } } }
    // Box stacks its children, so the divider is drawn first and the tab Row paints over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(Color.White)
    ) {
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.BottomCenter),
            color = Grayscale_Dark_000.copy(alpha = 0.07f)
        )

        // With each Column's 15.dp padding, this puts 20.dp between the row edge and the first
        // label and 30.dp between neighbouring labels.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 5.dp, end = 5.dp)
        ) {
            // Padding comes before clickable, so the touch area excludes the 15.dp margins; no
            // ripple is shown, and all tabs share the caller's interactionSource.
            tabs.forEachIndexed { index, title ->
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            start = 15.dp,
                            end = 15.dp,
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                onTabClick(index)
                            }
                        )
                ) {
                    // weight(1f) gives the text the column height left after the 2.dp underline;
                    // wrapContentHeight centres the label together with its 4.dp top padding,
                    // which sits it slightly below centre.
                    Text(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .wrapContentHeight(
                                align = Alignment.CenterVertically
                            )
                            .padding(top = 4.dp),
                        style = ShoppingLiveTextStyle.copy(
                            color = if (selectedTabIndex == index) {
                                Grayscale_1000
                            } else {
                                Grayscale_800
                            },
                            fontSize = dpToSp(16),
                            fontWeight = if (selectedTabIndex == index) {
                                // Bold makes the selected label wider, so moving the selection
                                // triggers a new onTextLayout width and a resized underline.
                                FontWeight.Bold
                            } else {
                                FontWeight.Normal
                            }
                        ),
                        onTextLayout = { textLayoutResult ->
                            tabWidths[index] =
                                with(density) { textLayoutResult.size.width.toDp() }
                        },
                        text = title
                    )

                    // Every tab draws this underline, but it is transparent unless selected, so
                    // all labels keep the same height and stay aligned.
                    Box(
                        modifier = Modifier
                            .height(2.dp)
                            .width(width = tabWidths[index])
                            .background(
                                if (index == selectedTabIndex) {
                                    Grayscale_1000
                                } else {
                                    Color.Transparent
                                }
                            )
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun Preview_CommonTab() {
    CommonTabRow(
        interactionSource = remember { MutableInteractionSource() },
        tabs = listOf("라이브", "숏클립"),
        selectedTabIndex = 0,
        onTabClick = {}
    )
}
