package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

/**
 * The values picked so far, one per option group in order, and the group that is open next
 * (none when every group is picked).
 */
data class ShoppingLiveProductDetailDisplayOptionSelectedInfo(
    val selectedOptionList: List<String?> = emptyList(),
    val postEnableRegOrder: Int? = null,
)

fun ShoppingLiveProductDetailDisplayOptionSelectedInfo?.getOptionNameByIndex(index: Int): String? =
    this?.selectedOptionList?.getOrNull(index)

/**
 * The picked values joined as one line, as the completed option shows them.
 */
fun ShoppingLiveProductDetailDisplayOptionSelectedInfo.getCompleteOptionDisplayName(): String =
    selectedOptionList.filterNotNull().filter { it.isNotEmpty() }.joinToString(" / ")

/**
 * A group can be picked from once every group before it has a value.
 */
fun isEnableOption(
    selectedOptionInfo: ShoppingLiveProductDetailDisplayOptionSelectedInfo?,
    openOptionGroupIndex: Int?,
    index: Int,
): Boolean = index == 0 || !selectedOptionInfo.getOptionNameByIndex(index - 1).isNullOrEmpty()

/**
 * The selection with optionName picked in group regOrder: the picks of earlier groups are kept,
 * those of later groups dropped, and the group after it opens next.
 */
fun ShoppingLiveProductDetailDisplayOptionSelectedInfo.updateOptionInfo(
    regOrder: Int,
    optionName: String,
): ShoppingLiveProductDetailDisplayOptionSelectedInfo = copy(
    selectedOptionList = (0 until regOrder).map { selectedOptionList.getOrNull(it) } + optionName,
    postEnableRegOrder = regOrder + 1,
)
