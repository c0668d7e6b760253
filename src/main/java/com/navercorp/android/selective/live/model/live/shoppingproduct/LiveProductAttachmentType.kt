package com.navercorp.android.selective.live.model.live.shoppingproduct

/**
 * 라이브 첨부 상품
 * 항상 메인 상품이 noticed 된 상품(sub) 보다 먼저 와야 함.
 * */
enum class LiveProductAttachmentType {
    /**
     * Keep MAIN declared before SUB so ordinal and compareTo order MAIN first.
     */
    MAIN,
    SUB;

    fun isMain() = this == MAIN

    fun isSub() = this == SUB

}
