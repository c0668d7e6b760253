/*
 * Draws a daily trend chart with two axes: each day's pay amount is a bar measured on the left
 * axis, and its view count is a point on a line measured on the right axis. Each series is scaled
 * to its own maximum. Axis label values are computed in composition, while every pixel position is
 * worked out inside the Canvas block from its current size. The draw order sets the layering: grid
 * and labels first, then bars, then the view line and its circles on top.
 */
package com.navercorp.android.selective.ui.bridge

import android.graphics.Paint
import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.extension.toCountFormat
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Secondary_Orange_250
import com.navercorp.android.selective.data.model.bridge.BridgeDailyStat

/**
 * Both axes divide the plot height into axisStepCount equal steps. maxPayAmount and maxViewCount
 * default to the series maxima and can be passed in to set the top of each axis.
 */
@Composable
fun BridgeTrendChart(
    dailyStats: List<BridgeDailyStat>,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    axisStepCount: Int,
    chartStyle: ChartStyle,
    modifier: Modifier = Modifier,
    labelInterval: Int = 1,
    leftLabel: String? = null,
    rightLabel: String? = null,
    maxPayAmount: Long = dailyStats.maxOf { it.payAmount },
    maxViewCount: Long = dailyStats.maxOf { it.viewCount },
) {
    val density = LocalDensity.current

    // Raising each maximum to at least axisStepCount keeps a step of one unit or more. An all-zero
    // series then still gets labels 0, 1, 2 and so on, and the per-step divisors below stay
    // nonzero while axisStepCount is positive.
    val payScaleMax = maxPayAmount.coerceAtLeast(axisStepCount.toLong())
    val viewScaleMax = maxViewCount.coerceAtLeast(axisStepCount.toLong())

    // Labels are evenly spaced values truncated to Long. For example, a maximum of 11000 with 6
    // steps gives 0, 1833, 3666, 5500, 7333, 9166, 11000.
    val payAxisLabels = (0..axisStepCount).map { i ->
        (payScaleMax / axisStepCount.toFloat() * i).toLong()
    }
    val viewAxisLabels = (0..axisStepCount).map { i ->
        (viewScaleMax / axisStepCount.toFloat() * i).toLong()
    }

    // This list is filled inside the draw block and read later in the same pass. It is cleared
    // before each refill so that redrawing does not append duplicate points.
    val viewPoints = mutableListOf<PointF>()

    Box(
        modifier = modifier
            .background(Color.White)
            .padding(start = 40.dp, top = 8.dp, end = 40.dp, bottom = 3.dp),
        contentAlignment = Alignment.Center
    ) {
        // The copies share color and size with the base paint and differ only in alignment. They
        // are rebuilt when density, axis text color or axis text size changes.
        val (centerTextPaint, rightAlignPaint, leftAlignPaint) = remember(
            density,
            chartStyle.axisTextColor,
            chartStyle.axisTextSize
        ) {
            val textPaint = Paint().apply {
                color = chartStyle.axisTextColor.toArgb()
                textSize = with(density) { chartStyle.axisTextSize.toPx() }
            }
            Triple(
                Paint(textPaint).apply { textAlign = Paint.Align.CENTER },
                Paint(textPaint).apply { textAlign = Paint.Align.RIGHT },
                Paint(textPaint).apply { textAlign = Paint.Align.LEFT }
            )
        }
        // Ascent is negative, so this difference is the full line height, which is the band kept
        // at the bottom for the date labels.
        val textHeight = centerTextPaint.fontMetrics.descent - centerTextPaint.fontMetrics.ascent

        Canvas(modifier = Modifier.fillMaxSize()) {
            val canvas = drawContext.canvas.nativeCanvas
            val paddingPx = horizontalPadding.toPx()
            val yAxisTextOffsetPx = chartStyle.yAxisTextOffset.toPx()

            // usableHeight is the y of the zero line. The plot lies above it, and verticalPadding
            // plus one line of date text lie below it.
            val usableHeight = size.height - (textHeight + verticalPadding.toPx())
            val chartWidth = size.width - (horizontalPadding * 2).toPx()
            // Days sit at equal spacing from paddingPx to paddingPx + chartWidth. With 7 days and
            // a 300px width, xStep is 50 and the last day lands at paddingPx + 300.
            val xStep = chartWidth / (dailyStats.size - 1)
            val yStep = usableHeight / axisStepCount

            // 6. Draw X-axis grid lines and labels
            dailyStats.forEachIndexed { index, stats ->
                if (labelInterval == 1 || index % labelInterval == 0) {
                    val x = paddingPx + (index * xStep)
                    // The first label starts at its point and the last label ends at its point, so
                    // the outer dates stay inside the plot width instead of being centered past
                    // it.
                    val paint = when (index) {
                        0 -> leftAlignPaint
                        dailyStats.lastIndex -> rightAlignPaint
                        else -> centerTextPaint
                    }
                    canvas.drawText("${stats.month}.${stats.day}", x, size.height, paint)

                    drawPath(
                        path = Path().apply {
                            moveTo(x, usableHeight)
                            // The tick runs from the zero line down toward the date text. A
                            // negative axisTextHeightOffset lifts its lower end.
                            lineTo(x, size.height - textHeight + chartStyle.axisTextHeightOffset.toPx())
                        },
                        color = chartStyle.gridColor,
                        style = Stroke(width = chartStyle.lineThickness.toPx(), cap = StrokeCap.Square)
                    )
                }
            }

            // 7. Draw Y-axis labels (payment)
            payAxisLabels.forEachIndexed { i, value ->
                val y = usableHeight - (i * yStep)
                // Right-aligned at x = 0, the payment values end at the canvas's left edge and
                // spill into the Box's 40dp start padding. yAxisTextOffset moves each baseline
                // down from its grid line.
                canvas.drawText(value.toCountFormat(), 0f, y + yAxisTextOffsetPx, rightAlignPaint)
            }
            // The left axis title shares the bottom baseline with the dates. A null or empty title
            // is skipped.
            leftLabel?.takeIf { it.isNotEmpty() }?.let {
                canvas.drawText(it, 0f, size.height, rightAlignPaint)
            }

            // 8. Draw Y-axis labels (views)
            viewAxisLabels.forEachIndexed { i, value ->
                val y = usableHeight - (i * yStep)
                // This mirrors the payment labels: the text is left-aligned at the canvas's right
                // edge and extends into the 40dp end padding.
                canvas.drawText(value.toCountFormat(), size.width, y + yAxisTextOffsetPx, leftAlignPaint)
            }
            rightLabel?.takeIf { it.isNotEmpty() }?.let {
                canvas.drawText(it, size.width, size.height, leftAlignPaint)
            }

            // 9. Draw background grid lines
            payAxisLabels.forEachIndexed { i, _ ->
                val y = usableHeight - (i * yStep)
                drawPath(
                    path = Path().apply {
                        moveTo(paddingPx - (chartStyle.barThickness.toPx() / 2f), y)
                        // Each grid line reaches half a bar width past the first and last points,
                        // so the outer bars sit fully over it.
                        lineTo(paddingPx + (chartStyle.barThickness.toPx() / 2f) + (xStep * (dailyStats.size - 1)), y)
                    },
                    color = chartStyle.gridColor,
                    style = Stroke(width = chartStyle.lineThickness.toPx(), cap = StrokeCap.Square)
                )
            }

            // 10. Pre-calculate view points
            viewPoints.clear()
            dailyStats.forEachIndexed { index, stats ->
                val x = paddingPx + (index * xStep)
                // Dividing by the per-step value turns a count into axis steps, and yStep turns
                // steps into pixels above the zero line. With 10 views per step, 25 views sits 2.5
                // steps up.
                val y = usableHeight - (stats.viewCount / (viewScaleMax / axisStepCount.toFloat()) * yStep)
                viewPoints.add(PointF(x, y))
            }

            // 11. Draw payment bars
            dailyStats.forEachIndexed { index, stats ->
                val x = paddingPx + (index * xStep)
                // This uses the same conversion on the pay scale. Each bar is centered on its x
                // with height usableHeight - y, so an amount of zero draws no visible bar.
                val y = usableHeight - ((stats.payAmount / (payScaleMax / axisStepCount.toFloat())) * yStep)
                drawRect(
                    color = chartStyle.barColor,
                    topLeft = Offset(x - (chartStyle.barThickness.toPx() / 2f), y),
                    size = Size(chartStyle.barThickness.toPx(), usableHeight - y)
                )
            }

            // 12. Draw view count line
            drawPath(
                path = Path().apply {
                    // The path starts at the first day and joins each later point in order. It is
                    // drawn after the bars, so the line stays on top of them.
                    moveTo(viewPoints.first().x, viewPoints.first().y)
                    for (i in 1 until viewPoints.size) {
                        lineTo(viewPoints[i].x, viewPoints[i].y)
                    }
                },
                color = chartStyle.lineColor,
                style = Stroke(width = chartStyle.lineThickness.toPx(), cap = StrokeCap.Round)
            )

            // 13. Draw view count points
            if (chartStyle.isCircleVisible) {
                // A white disc, larger by circleStrokeWidth, is drawn first, so each colored dot
                // gets a white ring that sets it apart from the line.
                viewPoints.forEach { point ->
                    drawCircle(Color.White, (chartStyle.circleStrokeWidth + chartStyle.circleRadius).toPx(), Offset(point.x, point.y))
                    drawCircle(chartStyle.circleColor, chartStyle.circleRadius.toPx(), Offset(point.x, point.y))
                }
            }
        }
    }
}

@Preview
@Composable
private fun BridgeTrendChartPreview() {
    // This uses seven sample days with labelInterval 3, so only the first, fourth and seventh days
    // get date labels and ticks.
    val dailyStats = listOf(
        BridgeDailyStat(2024, 6, 1, 11000, 10),
        BridgeDailyStat(2024, 6, 2, 900, 20),
        BridgeDailyStat(2024, 6, 3, 350, 30),
        BridgeDailyStat(2024, 6, 4, 60, 40),
        BridgeDailyStat(2024, 6, 5, 40, 50),
        BridgeDailyStat(2024, 6, 6, 590, 60),
        BridgeDailyStat(2024, 6, 7, 410, 70),
    )

    BridgeTrendChart(
        dailyStats = dailyStats,
        horizontalPadding = 15.dp,
        verticalPadding = 15.dp,
        axisStepCount = 6,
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
        modifier = Modifier
            .height(200.dp),
        labelInterval = 3,
        leftLabel = stringResource(R.string.bridge_trend_payment),
        rightLabel = stringResource(R.string.bridge_trend_view_count)
    )
}
