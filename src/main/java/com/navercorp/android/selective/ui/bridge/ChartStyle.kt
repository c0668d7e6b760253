package com.navercorp.android.selective.ui.bridge

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * Drawing options for BridgeTrendChart. Dp and TextUnit values are converted to pixels with the
 * current density when drawing.
 */
data class ChartStyle (
    val backgroundColor: Color,
    val gridColor: Color,
    val axisTextColor: Color,
    val axisTextSize: TextUnit,
    val axisTextHeightOffset: Dp,
    val yAxisTextOffset: Dp,
    val lineColor: Color,
    val lineThickness: Dp,
    val isCircleVisible: Boolean,
    val circleColor: Color,
    val circleRadius: Dp,
    val circleStrokeColor: Color,
    val circleStrokeWidth: Dp,
    val barColor: Color,
    val barThickness: Dp,
)
