/*
 * Abstract, yet every TextWatcher callback is empty, so subclasses override just the text-change
 * stage they care about.
 */
package com.navercorp.android.selective.common.ui.listener

import android.text.Editable
import android.text.TextWatcher

abstract class DefaultTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
