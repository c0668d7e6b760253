package com.navercorp.android.selective.live.model.live.socket

/**
 * 실시간 채팅 이벤트 타입
 *
 * 라이브 채팅에서 발생하는 다양한 이벤트 유형을 정의합니다.
 */
enum class LiveSessionIoEventType {
    /** 일반 채팅 메시지 */
    BROADCAST_CHAT,

    /** 좋아요 이벤트 */
    BROADCAST_LIKE,

    /** 시청자 수 업데이트 */
    BROADCAST_VIEWER,

    /** 일반 공지사항 */
    BROADCAST_NOTICE,

    /** 고정 공지사항 */
    BROADCAST_FIXED_NOTICE,

    /** 레이어 공지사항 */
    BROADCAST_LAYER_NOTICE,

    /** 일회성 레이어 공지사항 */
    BROADCAST_SINGLE_USE_LAYER_NOTICE,

    /** 쉐어 리베이트 메시지 */
    BROADCAST_SHARE_REBATE_MSG,

    /** 방장 공지사항 */
    BROADCAST_OWNER_NOTICE,
}
