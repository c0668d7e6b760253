/*
 * Callable that forwards each invocation to the given DialogInfo's OK-button handler.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

class ShortClipDialogOkClickFirst(private val dialogInfo: DialogInfo) : () -> Unit {

    override fun invoke() {
        dialogInfo.onOkBtnClicked()
    }
}
