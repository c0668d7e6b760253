/*
 * Carries the title, body, optional sub-body and button setup of an error dialog. By default it
 * has one button labelled W5, and its button fields stay mutable after construction.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog

data class ShoppingLiveViewerErrorDialogInfo(
    val title: String,
    val body: String,
    val subBody: String? = null,
    var buttonType: ShoppingLiveCommonDialog.Builder.ButtonType =
        ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE,
    var positiveButtonTextResId: Int = R.string.W5,
    var negativeButtonTextResId: Int = R.string.V5,
)
