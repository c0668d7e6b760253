/*
 * A text field for short clip input that reports each finished edit as a String, remembers the
 * cursor position from just before each edit, and manages the soft keyboard. A click or gaining
 * focus calls the focus-in callback, while the Done action or losing focus hides the keyboard and
 * clears focus.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.navercorp.android.selective.common.tools.KeyboardController

class ShortClipEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set to selectionStart in beforeTextChanged, so after an edit it holds where the cursor sat
     * before that change.
     */
    internal var beforeCursorPosition = 0

    private var textChangedListener: ((text: String) -> Unit)? = null
    private var onFocusInListener: (() -> Unit)? = null

    private fun init() {
        setOnClickListener {
            onFocusInListener?.invoke()
            requestFocus()
            KeyboardController.show(this)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeCursorPosition = selectionStart
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                textChangedListener?.invoke("$editable")
            }
        })
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardController.hide(this)
                clearFocus()
            }
            // Returning false leaves the Done event unconsumed, so the default editor action
            // handling still runs after the keyboard is hidden.
            false
        }
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFocusInListener?.invoke()
            } else {
                KeyboardController.hide(this)
                clearFocus()
            }
        }
    }

    fun setOnEditTextListener(onChanged: (String) -> Unit) {
        textChangedListener = onChanged
    }

    fun setOnFocusInListener(onChanged: () -> Unit) {
        onFocusInListener = onChanged
    }

    fun getBeforeCursorPosition() = beforeCursorPosition

    /**
     * Placed after the field declarations, so the listeners are attached only once those fields
     * have been initialized.
     */
    init {
        init()
    }
}
