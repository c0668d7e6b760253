package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

/**
 * 상품 옵션 그룹 UI 필드 관리
 */
data class ShoppingLiveProductDetailDisplayOptionGroupInfo(
    val title: String,
    val selectedOptionValue: String? = null,
    val optionItems: List<ShoppingLiveProductDetailDisplayOptionItemInfo>,
    val isEnable: Boolean = false,
    val isSelected: Boolean = false,
    val regOrder: Int = 0,
    val isRequiredOption: Boolean = true
)
