/*
 * Carries a shortclip dialog's message, given as a resource id or a string, an optional
 * sub-message, both button labels and their callbacks, with yes/no labels and no-op callbacks as
 * defaults.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.R

data class DialogInfo(
        val messageRes: Int? = null,
        val messageStr: String? = null,
        val subMessageRes: Int? = null,
        val cancelBtnRes: Int = R.string.common_no,
        val okBtnRes: Int = R.string.common_yes,
        val onCancelBtnClicked: () -> Unit = {},
        val onOkBtnClicked: () -> Unit = {}
) {
    /**
     * What the dialogs run on their confirm button.
     */
    val confirmCallback: (() -> Unit)?
        get() = onOkBtnClicked

    // The action becomes the OK callback, and cancel keeps its no-op.
    constructor(
        messageId: Int,
        subMessageId: Int? = null,
        action: () -> Unit = {},
    ) : this(messageRes = messageId, subMessageRes = subMessageId, onOkBtnClicked = action)

    // Positive maps to the OK button and negative to cancel, for both labels and actions.
    constructor(
        messageStringId: Int,
        positiveStringId: Int = R.string.common_yes,
        negativeStringId: Int = R.string.common_no,
        positiveAction: () -> Unit = {},
        negativeAction: () -> Unit = {},
    ) : this(
        messageRes = messageStringId,
        cancelBtnRes = negativeStringId,
        okBtnRes = positiveStringId,
        onCancelBtnClicked = negativeAction,
        onOkBtnClicked = positiveAction,
    )

    // messageStr is the first non-null of message, messageString and errorMsg; OK runs
    // confirmAction, then action.
    constructor(
        message: String? = null,
        messageString: String? = null,
        errorMsg: String? = null,
        confirmAction: () -> Unit = {},
        action: () -> Unit = {},
    ) : this(
        messageStr = message ?: messageString ?: errorMsg,
        onOkBtnClicked = {
            confirmAction()
            action()
        },
    )
}
