package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

// 라이브 유저 팝업 목록
enum class ShoppingLiveViewerLiveNoticeType {
  // Sticky 채팅창 가리는 일반 heads-up 팝업
  FIXED_CHAT,

  // 다른 레이어 위에 발생하는 heads-up 팝업
  LAYER,

  // 1회성 채팅창 가리는 일반 heads-up 팝업
  SINGLE_USE,

  // 채팅창 위에 발생하는 heads-up 팝업
  CHAT,

  // 라이브 시작 전 점검 시간 팝업
  MAINTENANCE,
}
