/*
 * Inflates the id and password fields into this layout and reports their state to one Callback. A
 * shared text watcher reruns refreshInputState on each change to either field; that call sets both
 * clear icons and tells the callback to enable or disable the login button. Gaining focus in
 * either field is reported through onFocusable. The callback can be set later; events before that
 * are dropped by the null checks.
 */
package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.binding.SearchFieldBinding

/**
 * The id and password fields of the login sheet. The login button is enabled while both hold
 * text; each field's clear icon shows while it holds text.
 */
class NidLoginFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    interface Callback {
        fun disableLoginButton()

        fun enableLoginButton()

        fun onFocusable(view: View)
    }

    /**
     * attachToParent is true, so the fields become children of this view.
     */
    private val binding = SearchFieldBinding.inflate(LayoutInflater.from(context), this, true)
    private var callback: Callback? = null

    init {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshInputState()
            }
        }
        binding.idInput.addTextChangedListener(watcher)
        binding.passwordInput.addTextChangedListener(watcher)
        binding.idClear.setOnClickListener { binding.idInput.setText("") }
        binding.clearIcon.setOnClickListener { binding.passwordInput.setText("") }
        // Only gaining focus is reported; losing it is ignored.
        val focus = OnFocusChangeListener { view, hasFocus -> if (hasFocus) callback?.onFocusable(view) }
        binding.idInput.onFocusChangeListener = focus
        binding.passwordInput.onFocusChangeListener = focus
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        // Only the password field gets the listener.
        binding.passwordInput.setOnEditorActionListener(listener)
    }

    fun getInputId(): String = binding.idInput.text.toString().trim()

    /**
     * Unlike the id, the password is not trimmed, so a password of spaces still counts as input.
     */
    fun getInputPassword(): String = binding.passwordInput.text.toString()

    fun setId(id: String) {
        binding.idInput.setText(id)
    }

    /**
     * Clears the password before a login is sent; the id stays.
     */
    fun prepareLogin() {
        // Setting the text fires the watcher, so the password's clear icon hides and the login
        // button is disabled.
        binding.passwordInput.setText("")
    }

    fun refreshInputState() {
        // The icons follow the raw text while the button uses the trimmed id: an id of "  " shows
        // its clear icon but keeps the button disabled.
        binding.idClear.visibility = if (binding.idInput.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.clearIcon.visibility = if (binding.passwordInput.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (getInputId().isNotEmpty() && getInputPassword().isNotEmpty()) {
            callback?.enableLoginButton()
        } else {
            callback?.disableLoginButton()
        }
    }

    override fun clearFocus() {
        // Both fields drop focus before the layout's own clearFocus runs.
        binding.idInput.clearFocus()
        binding.passwordInput.clearFocus()
        super.clearFocus()
    }
}
