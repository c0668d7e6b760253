/*
 * Adds a chosen-value check to option groups, under a fixed Java facade class name.
 */
@file:JvmName("ShoppingLiveProductDetailDisplayOptionGroupInfoKt")

package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

/**
 * Only a null selectedOptionValue, the constructor default, counts as nothing chosen.
 */
fun ShoppingLiveProductDetailDisplayOptionGroupInfo.hasSelectedOptionValue(): Boolean {
    return this.selectedOptionValue != null
}
