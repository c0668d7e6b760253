package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

/**
 * One value in an option group of the sheet: its name, the text shown for it, whether it is
 * checked, can be picked or ships today, and the group it belongs to.
 */
data class ShoppingLiveProductDetailDisplayOptionItemInfo(
    val optionName: String = "",
    val optionValue: String? = null,
    val checked: Boolean = false,
    val groupIndex: Int = 0,
    val enabledOption: Boolean? = true,
    val todayDispatch: Boolean? = null,
    val isSelected: Boolean = false,
) {
    val isEnabled: Boolean
        get() = enabledOption != false

    val regOrder: Int
        get() = groupIndex

    fun getDisplayOptionName(): String = optionValue ?: optionName
}
