package com.navercorp.android.selective.live.model.live.shortclip

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType

/**
 * ShortClip 상품 요청 파라미터
 */
data class ShortClipProductRequest(
    /**
     * 상품 타입
     */
    val productType: String,

    /**
     * 상품 키
     */
    val productKey: String?,

    /**
     * 대표 상품 여부
     */
    val represent: Boolean,

    /**
     * 상품 첨부 유형
     */
    val attachmentType: LiveProductAttachmentType,
)
