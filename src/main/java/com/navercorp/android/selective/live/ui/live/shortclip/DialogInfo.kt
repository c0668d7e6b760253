package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.R

/**
 * Either message field may be set; buttons default to yes and no with no-op callbacks.
 */
data class DialogInfo(
        val messageRes: Int? = null,
        val messageStr: String? = null,
        val subMessageRes: Int? = null,
        val cancelBtnRes: Int = R.string.common_no,
        val okBtnRes: Int = R.string.common_yes,
        val onCancelBtnClicked: () -> Unit = {},
        val onOkBtnClicked: () -> Unit = {}
)
