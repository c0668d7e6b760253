package com.navercorp.android.selective.live.model.live

/**
 * 나의 라이브 송출바 요소들의 가시성 정보 데이터
 *
 * @property bottomMenuVisibility 메뉴 버튼
 * @property emptyGuideMessageVisibility 빈 상태 안내 문구
 * @property selectedMediaVisibility 선택된 미디어
 */
data class LiveStudioBottomMenuVisibilityInfo (
    val bottomMenuVisibility : Boolean, // 메뉴 버튼
    val emptyGuideMessageVisibility : Boolean, // 빈 상태 안내 문구
    val selectedMediaVisibility : Boolean, // 선택된 미디어
)
