/*
 * A text-field callback that takes a TextFieldValue and discards it, doing nothing.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.ui.text.input.TextFieldValue

internal object ProductAddHistoryScreenIgnoreTextFieldValue : (TextFieldValue) -> Unit {
    override operator fun invoke(p1: TextFieldValue) = Unit
}
