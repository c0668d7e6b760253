/*
 * Narrows the plain double button to a positive-only one by passing null negative text and a null
 * negative callback, leaving isNegativeOnly at the parent's default. The secondary constructor
 * accepts a string resource id instead of text.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.View

import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

// positive 버튼 하나만 설정하는 다이얼로그 버튼
class ShoppingLiveCommonDialogItemButtonSingle(
    dialog: ShoppingLiveCommonDialog? = null,
    positiveButtonText: String? = null,
    onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
) : ShoppingLiveCommonDialogItemButtonDouble(
    dialog,
    positiveButtonText,
    null,
    null,
    onClickPositiveButton
) {

    /**
     * The resource id is resolved to a String through ResourceUtils before delegating to the
     * primary constructor.
     */
    constructor(
        dialog: ShoppingLiveCommonDialog,
        positiveButtonTextResId: Int,
        onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)?
    ) : this(
        dialog,
        ResourceUtils.getStringResource(positiveButtonTextResId),
        onClickPositiveButton
    )
}
