/*
 * A text field for the live screen that forwards every edit and focus change to a listener. It
 * hides the keyboard and drops focus on the Done action or the Back key. When focus is lost it
 * rewrites its text through trimAndRemoveDoubleSpace. The focus listener keeps a snapshot in
 * prevText on focus gain, and finish() may restore that snapshot when the cleaned text is empty.
 */
package com.navercorp.android.selective.live.ui.live.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.isEmptyThen
import com.navercorp.android.selective.common.tools.extension.trimAndRemoveDoubleSpace
import com.navercorp.android.selective.live.R

class LiveEditText: AppCompatEditText {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    var listener: OnLiveEditTextListener? = null
    /**
     * Read from the restorePrevTextWhenTextIsEmpty attribute; when true, finish() writes prevText
     * back if the cleaned text comes out empty.
     */
    private var restorePrevTextWhenTextIsEmpty = false
    private var lastString = ""
    /**
     * Snapshot of the text taken each time focus is gained, so it holds the value from before the
     * current edit session.
     */
    private var prevText = ""
    /**
     * Stays 30 unless the maxLength attribute is set.
     */
    private var maxTextLength = 30

    private fun getMaxByte() = maxTextLength * 4
    private var lastSelectionStart = 0

    /**
     * attrs is null for the code-only constructor, so the field defaults are kept; the TypedArray
     * is recycled once both values are read.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val arr = context.obtainStyledAttributes(attrs,
                R.styleable.LiveEditText, 0, 0)
            restorePrevTextWhenTextIsEmpty =
                    arr.getBoolean(R.styleable.LiveEditText_restorePrevTextWhenTextIsEmpty, false)
            maxTextLength = arr.getInteger(R.styleable.LiveEditText_maxLength, 30)

            arr.recycle()
        }

        addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastString = s.toString()
                lastSelectionStart = selectionStart
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sends the whole current text, not the changed range, and also fires for setText
                // calls made by finish() and setTextIfNeed().
                listener?.onTextChanged(text.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The listener is notified after either branch, so on focus loss it already sees the text
        // rewritten by finish().
        setOnFocusChangeListener { _, focus ->
            if (focus) {
                setSelection(text?.length ?: 0)
                prevText = text.toString()
            } else {
                finish()
            }
            listener?.onFocusChanged(focus)
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs
        // after the keyboard is hidden.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardController.hide(this)
                clearFocus()
            }
            false
        }
    }

    /**
     * Can be called directly or from the focus-loss branch; the text is always replaced, even when
     * cleaning leaves it unchanged.
     */
    fun finish() {
        KeyboardController.hide(this)
        setText(if (restorePrevTextWhenTextIsEmpty) {
            text.toString()
                .trimAndRemoveDoubleSpace()
                .isEmptyThen(prevText)
        } else {
            text.toString()
                .trimAndRemoveDoubleSpace()
        })
        clearFocus()
    }

    /**
     * Back is caught before the IME gets it and is consumed; clearing focus then runs finish()
     * through the focus listener.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardController.hide(this)
            clearFocus()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    interface OnLiveEditTextListener {
        fun onFocusChanged(hasFocus: Boolean)
        fun onTextChanged(text: String)
    }

    /**
     * External updates are ignored while the user has focus, and equal text is skipped so the
     * watcher does not fire for nothing.
     */
    fun setTextIfNeed(text: String) {
        if (!hasFocus()) {
            if (getText().toString() != text) {
                setText(text)
            }
        }
    }
}
