package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * 폴링 요청이 필요한 타입들.
 */
enum class ShoppingLiveViewerLivePollingType {
    // 라이브 정보 체크해야 하는 경우, 폴링 정보 갱신 필요
    LIVE_INFO,

    // 추가 정보 요청
    LIVE_EXTRA,

    // extra 타입이 NONE 인 경우 LIVE_EXTRA_LONG 에 따른 처리
    LIVE_EXTRA_LONG,

    // extra 타입이 DT 인 경우, 타임차트 갱신 필요
    LIVE_DURATION_TIME,

    // 해당 라이브를 보고있는 유저의 '좋아요' 여부 가져옴.
    LIVE_REWARD_CHECK,

    // Live 채팅 리스트
    LIVE_CHAT,

    // Group Live 랜선 인원 수
    LIVE_GROUP_COUNT,

    // Group Live 닉네임, 사진
    LIVE_GROUP_INFO,

    // extra 타입이 NONE 인 경우 LIVE_EXTRA_LONG 에 따른 처리, ready 상태일 때 사용
    LIVE_EXTRA_NONE
}
