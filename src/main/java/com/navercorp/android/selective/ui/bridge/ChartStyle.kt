/*
 * Holds the colors, sizes and offsets that BridgeTrendChart reads while drawing. Changes to
 * axisTextColor or axisTextSize rebuild its text paints. Dp values are turned into pixels at draw
 * time, and both text offsets default to zero.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

data class ChartStyle(
    val backgroundColor: Color,

    // 그리드 스타일
    val gridColor: Color,
    val axisTextColor: Color,
    val axisTextSize: TextUnit,
    val axisTextHeightOffset: Dp = 0f.dp,

    // 축과의 간격
    val yAxisTextOffset: Dp = 0f.dp,

    // 선 그래프 스타일
    val lineColor: Color,
    val lineThickness: Dp,

    val isCircleVisible: Boolean,
    val circleColor: Color,
    val circleRadius: Dp,

    val circleStrokeColor: Color,
    val circleStrokeWidth: Dp,

    // 막대 그래프 스타일
    val barColor: Color,
    val barThickness: Dp,
)
