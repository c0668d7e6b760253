package com.navercorp.android.selective.live.model.live.overlay.model

import android.graphics.PointF
import android.graphics.RectF

//크기 조절 가능한 영역의 좌표 정보
data class ResizablePointInfo(
    val rect: RectF,                // 사각 영역
    val pivot: PointF,              // 중심 좌표
    val edgeTopLeft: PointF,        // 좌상단 좌표
    val edgeTopRight: PointF,       // 우상단 좌표
    val edgeBottomLeft: PointF,     // 좌하단 좌표
    val edgeBottomRight: PointF,    // 우하단 좌표
)
