package com.navercorp.android.selective.common.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for a view. A null view does nothing.
 */
object KeyboardController {
    /**
     * Focuses the view and asks for the keyboard; flags are InputMethodManager's show flags (1 = SHOW_IMPLICIT).
     */
    @JvmStatic
    @JvmOverloads
    fun show(view: View?, flags: Int = 0) {
        view ?: return
        view.requestFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.showSoftInput(view, flags)
    }

    @JvmStatic
    fun hide(view: View?) {
        view ?: return
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
