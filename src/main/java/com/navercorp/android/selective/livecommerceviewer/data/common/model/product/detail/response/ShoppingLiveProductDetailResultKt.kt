/*
 * Turns a product-detail response into display option groups for a purchase sheet, and adds
 * purchase-layout and quantity helpers. Required options are grouped by distinct non-empty group
 * name, in order of first appearance, and the position in that order is both the group index and
 * the regOrder. getOptionDisplayData picks the simple or combination builder from the first
 * option's type. Both builders read the caller's selection through postEnableRegOrder, which marks
 * the open group, and through getOptionNameByIndex, which gives the chosen name per group.
 * Supplement groups are built separately, keyed by a plain group index.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.response

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductDetailOptionType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLiveProductItemType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionSelectedInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.getOptionNameByIndex
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.isEnableOption
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue

/**
 * Every group is shown with all of its own options. A selection only sets checked and
 * selectedOptionValue and marks the group equal to postEnableRegOrder as selected. Options with a
 * null or empty groupName are left out of every group.
 */
fun ShoppingLiveProductDetailResult.getSimpleOptionList(
    selectedOptionInfo: ShoppingLiveProductDetailDisplayOptionSelectedInfo? = null
): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
    val options = this.options ?: return mutableListOf()
    val openOptionGroupIndex = selectedOptionInfo?.postEnableRegOrder
    val groupNames = options
        .asSequence()
        .map { it.groupName ?: "" }
        .filter { it.isNotEmpty() }
        .distinct()
        .toList()

    // Each group scans the whole option list again, so the cost grows with groups times options.
    return groupNames.mapIndexed { index, groupName ->
        val items = options
            .asSequence()
            .filter { it.groupName == groupName }
            .map { it ->
                ShoppingLiveProductDetailDisplayOptionItemInfo(
                    optionName = it.name ?: "",
                    optionValue = it.name,
                    checked = it.name == selectedOptionInfo.getOptionNameByIndex(index = index),
                    groupIndex = index,
                    todayDispatch = it.todayDispatch
                )
            }
            .toList()
        // A null selectedOptionInfo makes selectedOption null, so no group shows a chosen value.
        val selectedOption = selectedOptionInfo?.getOptionNameByIndex(index = index)
        val isOpenOption = openOptionGroupIndex != null && index == openOptionGroupIndex
        val enableOption = isEnableOption(selectedOptionInfo, openOptionGroupIndex, index)

        ShoppingLiveProductDetailDisplayOptionGroupInfo(
            title = groupName,
            selectedOptionValue = selectedOption,
            optionItems = items,
            isEnable = enableOption,
            isSelected = isOpenOption,
            regOrder = index
        )
    }
}

/**
 * Builds item lists only for groups 0 up to the open group (just group 0 when nothing is open).
 * Groups after the open group get empty item lists, so later choices are offered only once earlier
 * groups have been filled in.
 */
fun ShoppingLiveProductDetailResult.getCombinationOptionList(
    selectedOptionInfo: ShoppingLiveProductDetailDisplayOptionSelectedInfo? = null
): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
    val options = this.options
    if (options.isNullOrEmpty()) return mutableListOf()
    val optionCombinationList = this.optionCombinations
    if (optionCombinationList.isNullOrEmpty()) return mutableListOf()

    // The group count is passed to getDisplayOptionName and isEnableOption, which need to know
    // where this group sits among all the groups.
    val optionGroupCount = this.getOptionGroupCount()
    val openOptionIndex = selectedOptionInfo?.postEnableRegOrder
    // 선택한 옵션명 기준으로 활성화 가능한 옵션 명 groupIndex / List<DisplayOptionItem> 저장
    val enableOptionItemTagList = mutableListOf<List<ShoppingLiveProductDetailDisplayOptionItemInfo>>()
    // Worked example with the open group at 2: group 0 lists every combination unfiltered; group 1
    // keeps combinations matching the chosen names at positions 0 and 1; group 2 keeps those
    // matching positions 0 and 1 only.
    for (targetIndex in 0..(openOptionIndex ?: 0)) {
        // Each group restarts from the full combination list, so filtering for one group does not
        // carry into the next.
        var optionCombinationTargetList = optionCombinationList.toList()
        for (matchingIndex in 0..targetIndex) {
            val targetOptionName = if (selectedOptionInfo != null) selectedOptionInfo.getOptionNameByIndex(matchingIndex) else null

            // 같은 위치의 옵션명이 존재하면 같은 값만 필터링
            if (!targetOptionName.isNullOrEmpty() && targetIndex != 0 && matchingIndex < openOptionIndex ?: 0) {
                optionCombinationTargetList =
                    optionCombinationTargetList.filter { it.getOptionNameByIndex(index = matchingIndex) == targetOptionName }
            }
        }
        // The list is appended in targetIndex order, so position i in enableOptionItemTagList is
        // the item list of group i for getOrNull below.
        enableOptionItemTagList.add(
            optionCombinationTargetList
                .map { combination ->
                    val targetOptionName = combination.getOptionNameByIndex(index = targetIndex)
                    // Several combinations share the same name at targetIndex, which is why
                    // entries with empty names are dropped and repeats removed with distinct
                    // below.
                    ShoppingLiveProductDetailDisplayOptionItemInfo(
                        optionName = targetOptionName.orEmpty(),
                        optionValue = combination.getDisplayOptionName(
                            opIndex = targetIndex,
                            optionGroupCount = optionGroupCount
                        ),
                        checked = combination.getOptionNameByIndex(index = targetIndex) == selectedOptionInfo.getOptionNameByIndex(index = targetIndex),
                        groupIndex = targetIndex,
                        enabledOption = combination.isEnableOption(optIndex = targetIndex, optionGroupCount = optionGroupCount),
                        todayDispatch = combination.isTodayDispatch(opIndex = targetIndex)
                    )
                }
                .filter { it.optionName.isNotEmpty() }.distinct()
        )
    }

    return options.asSequence()
        .map { it.groupName ?: "" }
        .filter { it.isNotEmpty() }
        .distinct()
        .mapIndexed { index, optionGroupName ->
            val selectedOption = if (selectedOptionInfo != null) selectedOptionInfo.getOptionNameByIndex(index = index) else null
            // Groups with no built entry, such as those after the open group, fall back to an
            // empty item list.
            val optionItemList = enableOptionItemTagList.getOrNull(index) ?: mutableListOf()
            val isOpenOption = (openOptionIndex != null) && (index == openOptionIndex)
            val enableOption = isEnableOption(
                selectedOptionInfo,
                openOptionIndex,
                index
            )
            ShoppingLiveProductDetailDisplayOptionGroupInfo(
                title = optionGroupName,
                selectedOptionValue = selectedOption,
                optionItems = optionItemList,
                isEnable = enableOption,
                isSelected = isOpenOption,
                regOrder = index
            )
        }
        .toList()
}

/**
 * Supplement groups use non-blank group names, so whitespace-only names are skipped here, while
 * the required-option builders only skip empty ones. selectedOptionInfo is the index of the open
 * supplement group.
 */
fun ShoppingLiveProductDetailResult?.getSupplementOptionGroupInfoList(
    selectedOptionInfo: Int? = null
): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
    if (this == null) {
        return mutableListOf()
    }
    val supplementOptions = this.supplementProducts ?: return mutableListOf()

    return supplementOptions.asSequence()
        .map { it.groupName ?: "" }
        .filter { it.isNotBlank() }
        .distinct()
        .mapIndexed { index, optionGroupName ->
            val items = supplementOptions
                .asSequence()
                .filter { it.groupName == optionGroupName }
                .map {
                    // Here optionValue comes from optionName rather than name, and purchasability
                    // alone decides whether the item is enabled.
                    ShoppingLiveProductDetailDisplayOptionItemInfo(
                        optionName = it.name ?: "",
                        optionValue = it.optionName,
                        enabledOption = it.isPurchasable
                    )
                }
                .toList()
            val selectedOption = selectedOptionInfo == index
            // Supplement groups are always enabled and never required, whatever the selection.
            ShoppingLiveProductDetailDisplayOptionGroupInfo(
                title = optionGroupName,
                optionItems = items,
                isEnable = true,
                isSelected = selectedOption,
                regOrder = index,
                isRequiredOption = false
            )
        }
        .toList()
}

/**
 * Only the first option's type is checked, so a list mixing types is built entirely by that one
 * builder. The remaining types yield an empty list.
 */
fun ShoppingLiveProductDetailResult.getOptionDisplayData(
    selectedOptionInfo: ShoppingLiveProductDetailDisplayOptionSelectedInfo? = null
): List<ShoppingLiveProductDetailDisplayOptionGroupInfo> {
    val options = this.options
    if (options.isNullOrEmpty()) return mutableListOf()
    return when (options[0].optionType) {
        ShoppingLiveProductDetailOptionType.SIMPLE ->
            this.getSimpleOptionList(selectedOptionInfo)
        ShoppingLiveProductDetailOptionType.COMBINATION ->
            this.getCombinationOptionList(selectedOptionInfo)
        else -> return mutableListOf()
    }
}

/**
 * 타입이 존재하고 옵션 그룹명이 존재하는 개수
 */
fun ShoppingLiveProductDetailResult.getOptionGroupCount(): Int {
    val options = this.options
    if (options.isNullOrEmpty()) return 0
    val optionUsable = this.optionUsable
    // A product whose optionUsable fails the isNotTrue check counts as having no option groups,
    // even if options are present.
    if (optionUsable.isNotTrue()) {
        return 0
    }
    val optionType = options[0].optionType ?: return 0
    // For SIMPLE and COMBINATION the count matches the number of groups that getSimpleOptionList
    // produces.
    return when (optionType) {
        ShoppingLiveProductDetailOptionType.SIMPLE,
        ShoppingLiveProductDetailOptionType.COMBINATION ->
            options
                .asSequence()
                .map { it.groupName }
                .filter { it != null && it.isNotEmpty() }
                .distinct()
                .count()
        ShoppingLiveProductDetailOptionType.BRANCH,
        ShoppingLiveProductDetailOptionType.STANDARD,
        ShoppingLiveProductDetailOptionType.CUSTOM -> 0
    }
}

/**
 * Returns whether the purchase layout should be shown. Being out of stock always shows it. A null
 * optionUsable falls through to false.
 */
fun ShoppingLiveProductDetailResult?.isShowLayoutPurchase(
    optionRequiredSelectedInfoValue: ShoppingLiveProductDetailDisplayOptionSelectedInfo?,
    optionSupplementSelectedInfo: Int?,
    optionCompleteList: List<ShoppingLiveProductOptionCompleteInfo>?,
    isOutOfStock: Boolean?
): Boolean {
    if (this == null) {
        return false
    }
    if (isOutOfStock == true) {
        return true
    }
    if (this.optionUsable == true) {
        // With options in use, the layout needs at least one completed option and no open required
        // group. When supplements are usable, no supplement group may be open either.
        return !optionCompleteList.isNullOrEmpty() &&
                (if (this.supplementProductUsable.isNotTrue())
                    optionRequiredSelectedInfoValue?.postEnableRegOrder == null
                else
                    optionRequiredSelectedInfoValue?.postEnableRegOrder == null &&
                            optionSupplementSelectedInfo == null)
    }
    // Without options, the layout shows unless a usable supplement group is currently open.
    if (this.optionUsable == false &&
        (this.supplementProductUsable.isNotTrue() || optionSupplementSelectedInfo == null)
    ) {
        return true
    }
    return false
}

private const val PRODUCT_DEFAULT_MAX_LIMIT = 10_000

/**
 * Clamps quantity into [min, max] and reports which bound was hit through errorAction. Product
 * limits apply only to SINGLE items; other item types always use 1 and PRODUCT_DEFAULT_MAX_LIMIT.
 */
fun ShoppingLiveProductDetailResult?.checkValidQuantityIfNeeded(
    itemType: ShoppingLiveProductItemType,
    quantity: Int,
    errorAction: ((minMax: ShoppingLiveProductQuantityMinMAx, limitQuantity: Int) -> Unit)? = null,
): Int {
    val minLimitQuantity = if (itemType == ShoppingLiveProductItemType.SINGLE) this?.purchaseQuantityInfo?.minPurchaseQuantity else null
    val maxLimitQuantity = if (itemType == ShoppingLiveProductItemType.SINGLE) this?.purchaseQuantityInfo?.maxPurchaseQuantityPerOrder else null
    val min = minLimitQuantity ?: 1
    val max = maxLimitQuantity ?: PRODUCT_DEFAULT_MAX_LIMIT
    var purchaseQuantity = quantity

    // The min check comes first, so when min is greater than max, a quantity below min becomes
    // min. Example with no limits set: 0 reports MIN and returns 1, and 12000 reports MAX and
    // returns 10000.
    if (purchaseQuantity < min) {
        errorAction?.invoke(ShoppingLiveProductQuantityMinMAx.MIN, min)
        purchaseQuantity = min
    } else if (purchaseQuantity > max) {
        errorAction?.invoke(ShoppingLiveProductQuantityMinMAx.MAX, max)
        purchaseQuantity = max
    }

    return purchaseQuantity
}
