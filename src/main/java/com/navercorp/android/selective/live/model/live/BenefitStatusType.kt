package com.navercorp.android.selective.live.model.live

enum class BenefitStatusType {
    WAIT,         // 지급대기
    ON,           // 진행중
    DONE,         // 완료
    SUSPENSION,   // 중단
    /**
     * DELETE is a separate state from SUSPENSION and DONE.
     */
    DELETE
}
