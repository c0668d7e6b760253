/*
 * Wraps the views of one form input so the activity can read, fill and focus it without touching
 * the views. The constructor wires everything once: a PW input gets a password input type, and the
 * delete button starts hidden and clears the text. A text watcher then toggles that button, and a
 * tap anywhere on the container focuses the field and asks for the soft keyboard.
 */
package com.navercorp.nid.login.simple

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

/**
 * One input of the simple-id form (id or password): the field, its icon and a delete button that
 * shows while the field holds text.
 */
class NidEditText(
    private val context: Context,
    val type: Type,
    private val container: View,
    private val icon: ImageView,
    private val text: AutoCompleteTextView,
    private val deleteButton: ImageView,
) {
    enum class Type {
        ID,
        PW,
    }

    init {
        if (type == Type.PW) {
            // An ID input keeps the input type set on the view.
            text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Hidden at first because the watcher only reacts to later text changes.
        deleteButton.visibility = View.GONE
        deleteButton.setOnClickListener { text.setText("") }
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                deleteButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        container.setOnClickListener { setFocus(true) }
    }

    /**
     * Trims the text, so an input of only spaces reads as empty.
     */
    fun getInputText(): String = text.text.toString().trim()

    fun setInputText(value: String) {
        text.setText(value)
    }

    fun setFocus(showKeyboard: Boolean) {
        text.requestFocus()
        if (showKeyboard) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun setOnEditorActionListener(listener: (TextView, Int, KeyEvent?) -> Boolean) {
        // Adapts the Kotlin function to the view's listener; its return value says whether the
        // action was handled.
        text.setOnEditorActionListener { v, actionId, event -> listener(v, actionId, event) }
    }

    fun enableAutofill() {
        text.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
        text.setAutofillHints(if (type == Type.ID) View.AUTOFILL_HINT_USERNAME else View.AUTOFILL_HINT_PASSWORD)
    }

    fun disableAutofill() {
        // Only the flag changes; hints set by enableAutofill stay.
        text.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
    }
}
