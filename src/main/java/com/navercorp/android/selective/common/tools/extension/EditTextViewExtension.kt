/*
 * EditText helpers: a text-change listener with optional debouncing, and a switch to read-only.
 */
package com.navercorp.android.selective.common.tools.extension

import android.text.Editable
import android.text.InputType
import android.widget.EditText

import com.navercorp.android.selective.common.ui.listener.DefaultTextWatcher

fun EditText.addAfterTextChangedListener(afterChanged: (String) -> Unit, duration: Long = 0) {
    var text = ""

    val runnable = Runnable {
        afterChanged(text)
    }

    addTextChangedListener(object : DefaultTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            text = s.toString()

            if (duration == 0L) {
                afterChanged(text)
            } else {
                // Removing the pending runnable before posting it again means only the last change
                // within duration ms fires, and the runnable reads text when it runs, so it gets
                // the latest value.
                removeCallbacks(runnable)
                postDelayed(runnable, duration)
            }
        }
    })
}

fun EditText.setReadOnly() {
    isFocusable = false
    isFocusableInTouchMode = false
    inputType = InputType.TYPE_NULL
}
