/*
 * Draws a fixed-height white card of daily trend statistics: a header row with a title link and
 * tab buttons for choosing live or short-clip data, and below it either a legend and chart or an
 * empty-state message. BridgeTrendInfo picks the stat list for the selected type, uses
 * isEmptyStats to check whether every day is zero, and lays out BridgeTrendHeader,
 * BridgeTrendChartHeader and BridgeTrendChart to match. Title and tab clicks go up to the caller
 * as BridgeTrendType values through onClickMoveToStat and onTypeChange. No selection state is kept
 * here, so the highlighted tab changes only when the caller passes a new BridgeTrend. Preview
 * functions render each piece with sample data.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Secondary_Orange_250
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.data.model.bridge.BridgeDailyStat
import com.navercorp.android.selective.data.model.bridge.BridgeTrend
import com.navercorp.android.selective.data.model.bridge.BridgeTrendType

import kotlin.random.Random

/**
 * Draws the whole trend card from bridgeTrend, which the caller owns; tab taps only report the
 * wanted type through onTypeChange and do not change what is shown until a new BridgeTrend with
 * that type arrives.
 */
@Composable
fun BridgeTrendInfo(
    bridgeTrend: BridgeTrend,
    onClickMoveToStat: (
        type: BridgeTrendType,
    ) -> Unit,
    onTypeChange: (
        type: BridgeTrendType,
    ) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 262dp height and 14dp padding apply to both the loading and the content states, so the
    // card keeps the same size when data replaces the loading state.
    Box(
        modifier = modifier
            .background(
                color = Color.White,
            )
            .fillMaxWidth()
            .requiredHeight(
                height = Dp(value = 262f),
            )
            .padding(
                all = Dp(value = 14f),
            ),
        contentAlignment = Alignment.Center,
    ) {
        when (bridgeTrend) {
            // While loading, only the empty white box of the full card size is drawn.
            BridgeTrend.Loading -> {
                // DO NOTHING
            }

            is BridgeTrend.Content -> {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The title click reports the type currently shown, so the stats screen opens
                    // on the same tab the user is viewing.
                    BridgeTrendHeader(
                        enabled = bridgeTrend.hasLiveAuthority,
                        type = bridgeTrend.type,
                        onTitleClick = {
                            onClickMoveToStat(bridgeTrend.type)
                        },
                        onLiveClick = {
                            onTypeChange(BridgeTrendType.LIVE)
                        },
                        onShortClipClick = {
                            onTypeChange(BridgeTrendType.SHORT_CLIP)
                        },
                    )
                    Spacer(modifier = Modifier.requiredHeight(Dp(20f)))
                    // Because this when is used as a value over the BridgeTrendType enum, it must
                    // cover every constant; adding a constant to the enum stops this from
                    // compiling until a branch is added here.
                    val dailyStats = when (bridgeTrend.type) {
                        BridgeTrendType.LIVE -> {
                            bridgeTrend.liveDailyStats
                        }

                        BridgeTrendType.SHORT_CLIP -> {
                            bridgeTrend.shortClipDailyStats
                        }
                    }
                    // The 29dp spacer takes the place of the legend row and its 12dp gap when
                    // there is nothing to chart, so the chart box below does not jump up.
                    if (dailyStats.isEmptyStats()) {
                        Spacer(modifier = Modifier.requiredHeight(Dp(29f)))
                    } else {
                        BridgeTrendChartHeader()
                        Spacer(modifier = Modifier.requiredHeight(Dp(12f)))
                    }
                    // The 159dp box keeps the same height whether it holds the chart or the empty
                    // message.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .requiredHeight(
                                height = Dp(value = 159f),
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (dailyStats.isEmptyStats()) {
                            // The 28dp bottom padding moves the message above the centre of the
                            // box.
                            Text(
                                modifier = Modifier.padding(bottom = Dp(28f)),
                                text = stringResource(id = R.string.bridge_trend_empty),
                                color = Grayscale_700,
                                style = ShoppingLiveTypography.h6.copy(
                                    fontSize = dpToSp(13),
                                    letterSpacing = (-0.4).sp,
                                ),
                            )
                        } else {
                            // The chart gets the same payment and view-count strings as the legend
                            // row, and its barColor matches the legend swatch, so these values
                            // must be changed together.
                            BridgeTrendChart(
                                dailyStats = dailyStats,
                                horizontalPadding = 15.dp,
                                verticalPadding = 14.dp,
                                axisStepCount = 5,
                                chartStyle = ChartStyle(
                                    backgroundColor = Color.White,
                                    gridColor = Grayscale_600,
                                    axisTextColor = Grayscale_700,
                                    axisTextSize = 11.sp,
                                    axisTextHeightOffset = (-1).dp,
                                    yAxisTextOffset = 3.5.dp,
                                    lineColor = Red_100,
                                    lineThickness = 1.dp,
                                    isCircleVisible = true,
                                    circleColor = Red_100,
                                    circleRadius = 3.dp,
                                    circleStrokeColor = Color.White,
                                    circleStrokeWidth = 2.dp,
                                    barColor = Secondary_Orange_250,
                                    barThickness = 6.dp,
                                ),
                                labelInterval = 3,
                                leftLabel = stringResource(id = R.string.bridge_trend_payment),
                                rightLabel = stringResource(id = R.string.bridge_trend_view_count),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
@Preview
private fun BridgeTrendInfoPreview() {
    // Live stats are random and short-clip stats are all zero. With type set to SHORT_CLIP, this
    // preview would show the empty message instead of the chart.
    BridgeTrendInfo(
        bridgeTrend = BridgeTrend.Content(
            hasLiveAuthority = true,
            type = BridgeTrendType.LIVE,
            liveDailyStats = (0..6).map {
                BridgeDailyStat(
                    year = 2024,
                    month = 6,
                    day = it + 1,
                    payAmount = Random.nextInt(1000).toLong(),
                    viewCount = Random.nextInt(100).toLong(),
                )
            },
            shortClipDailyStats = (0..6).map {
                BridgeDailyStat(
                    year = 2024,
                    month = 6,
                    day = it + 1,
                    payAmount = 0,
                    viewCount = 0,
                )
            },
        ),
        onClickMoveToStat = {},
        onTypeChange = {},
    )
}

/**
 * Lays out the title link on the left and the tab buttons on the right. The live tab is shown only
 * when enabled is true, and each tab is highlighted by comparing type with its own constant.
 */
@Composable
private fun BridgeTrendHeader(
    enabled: Boolean,
    type: BridgeTrendType,
    onTitleClick: () -> Unit,
    onLiveClick: () -> Unit,
    onShortClipClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BridgeTrendHeaderLinkButton(
            onClick = onTitleClick,
        )
        // The weighted spacer takes up all the leftover width, which pushes the tabs to the right
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        // When enabled is false, the live tab and the 6dp gap after it are both left out, so only
        // the short-clip tab remains.
        if (enabled) {
            BridgeTrendHeaderTabButton(
                text = stringResource(id = R.string.bridge_trend_live),
                selected = type == BridgeTrendType.LIVE,
                onClick = onLiveClick,
            )
            Spacer(modifier = Modifier.requiredWidth(Dp(6f)))
        }
        BridgeTrendHeaderTabButton(
            text = stringResource(id = R.string.bridge_trend_short_clip),
            selected = type == BridgeTrendType.SHORT_CLIP,
            onClick = onShortClipClick,
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun BridgeTrendHeaderPreview() {
    // Previews the case without live authority, where only the short-clip tab is drawn, already
    // selected.
    BridgeTrendHeader(
        enabled = false,
        type = BridgeTrendType.SHORT_CLIP,
        onTitleClick = {},
        onLiveClick = {},
        onShortClipClick = {},
    )
}

/**
 * Draws the bold title text followed by a right arrow as one tap target with no ripple.
 */
@Composable
fun BridgeTrendHeaderLinkButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The wrapping lambda is made again only when onClick changes, so noRippleClickable gets the
    // same instance on each recomposition that passes the same onClick.
    val clickable = remember(onClick) {
        {
            onClick()
        }
    }
    Row(
        modifier = modifier.noRippleClickable(clickable),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.padding(bottom = Dp(value = 2f)),
            text = stringResource(id = R.string.bridge_trend_title),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_900,
                fontSize = dpToSp(16),
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.1).sp,
            )
        )
        Spacer(modifier = Modifier.requiredWidth(Dp(value = 5f)))
        // The arrow has a fixed 9 by 15 dp size, and a 1dp bottom padding to line it up with the
        // title text.
        Image(
            modifier = Modifier
                .requiredWidth(width = Dp(value = 9f))
                .requiredHeight(height = Dp(value = 15f))
                .padding(bottom = Dp(value = 1f)),
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
        )
    }
}

/**
 * A pill-shaped tab whose width comes from its text plus 12dp on each side and whose height is
 * fixed at 28dp.
 */
@Composable
private fun BridgeTrendHeaderTabButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A selected tab gets a dark fill, light text and a dark border. An unselected tab gets a
    // light fill, grey text and a lighter grey border.
    val (containerColor, textColor, outerColor) = if (selected) {
        Triple(Grayscale_1000, Grayscale_100, Grayscale_900)
    } else {
        Triple(Grayscale_100, Grayscale_700, Grayscale_600)
    }
    // The 50dp corner radius is more than half the 28dp height, so both ends are fully round. The
    // background and the border use the same shape so the outline follows the fill.
    Box(
        modifier = modifier
            .background(
                color = containerColor,
                shape = RoundedCornerShape(50f.dp),
            )
            .border(
                width = Dp(value = 1f),
                color = outerColor,
                shape = RoundedCornerShape(50f.dp),
            )
            .requiredHeight(Dp(value = 28f))
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            modifier = Modifier.padding(start = Dp(value = 12f), end = 12.dp, bottom = Dp(value = 1f)),
            text = text,
            style = ShoppingLiveTextStyle.copy(
                color = textColor,
                fontSize = dpToSp(13),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                letterSpacing = (-0.5).sp,
                textAlign = TextAlign.Center,
            )
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun BridgeTrendHeaderTabButtonPreview() {
    BridgeTrendHeaderTabButton(
        text = stringResource(id = R.string.bridge_trend_live),
        selected = true,
        onClick = {},
    )
}

/**
 * Builds the legend shown above the chart: the payment label with an orange 24 by 6 dp swatch,
 * then the view-count label with its icon. It is drawn only when there is data to chart.
 */
@Composable
private fun BridgeTrendChartHeader(
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = R.string.bridge_trend_payment),
            style = ShoppingLiveTypography.h6.copy(
                fontSize = dpToSp(11),
            )
        )
        Spacer(modifier = Modifier.requiredWidth(Dp(value = 5f)))
        // The swatch uses the same colour and the same 6dp thickness as the chart bars, so it
        // works as the key for the payment bars.
        Spacer(
            modifier = Modifier
                .requiredWidth(Dp(value = 24f))
                .requiredHeight(Dp(value = 6f))
                .background(
                    color = Secondary_Orange_250,
                )
        )
        Spacer(modifier = Modifier.requiredWidth(Dp(value = 12f)))
        Text(
            text = stringResource(id = R.string.bridge_trend_view_count),
            style = ShoppingLiveTypography.h6.copy(
                fontSize = dpToSp(11),
            )
        )
        Spacer(modifier = Modifier.requiredWidth(Dp(value = 5f)))
        Image(
            painter = painterResource(id = R.drawable.ic_bridge_trend_view_count),
            contentDescription = null,
        )
    }
}

@Composable
@Preview(showBackground = true)
private fun BridgeTrendChartHeaderPreview() {
    BridgeTrendChartHeader()
}

/**
 * Returns true when every day has zero payment and zero views. Because all is true for an empty
 * list, an empty list also counts as empty. For example, [(0, 0), (0, 5)] gives false, because the
 * second day has 5 views.
 */
private fun List<BridgeDailyStat>.isEmptyStats(): Boolean = all {
    it.payAmount == 0L && it.viewCount == 0L
}
