/*
 * Narrows the emphasis button to a single positive button. It passes null for the negative text
 * and callback, false for isNegativeOnly, and null for the background and text color, so only the
 * layout defaults and an optional setDrawableResources icon style it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.View

import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

// positive 버튼 하나만 설정하는 강조 스타일 다이얼로그 버튼
class ShoppingLiveCommonDialogItemButtonEmphasisSingle(
    dialog: ShoppingLiveCommonDialog? = null,
    positiveButtonText: String? = null,
    onClickPositiveButton: ((View, ShoppingLiveCommonDialog, IntArray) -> Unit)? = null
) : ShoppingLiveCommonDialogItemButtonEmphasisDouble(
    dialog,
    positiveButtonText,
    null,
    null,
    onClickPositiveButton,
    false,
    null,
    null
) {

    /**
     * The text is read from a string resource through ResourceUtils before delegating, so the
     * dialog is required here, not optional.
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
