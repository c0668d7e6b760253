/*
 * Turns the text typed into a URL bar into a page address and switches the bar between an idle
 * layout and an editing layout. Keyboard show and hide events, focus loss, the cancel button and
 * the remove button all lead to startWriting or finishWriting. The isWritingUrl flag guards both
 * methods, so each change of state swaps the constraint set and notifies writingListener once.
 * Pressing GO or Enter builds the URL and hands it to loadUrlListener.
 */
package com.navercorp.android.selective.live.ui.addproduct.newweb

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet

import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.KeyboardDetector
import com.navercorp.android.selective.common.tools.KeyboardOnOffListener
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.ui.view.CustomView
import com.navercorp.android.selective.live.R

class EditUrlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    /**
     * True while constraintSet2, the cancel layout, is applied; toggleSet flips it after each
     * swap.
     */
    private var isWritingUrl = false

    /**
     * Holds the constraints this view has at construction, so applying it brings back the idle
     * layout.
     */
    private val constraintSet1 = ConstraintSet()
    private val constraintSet2 = ConstraintSet()
    private val editText by lazy {
        findViewById<EditText>(R.id.et_url)
    }
    private val ivRemove by lazy {
        findViewById<ImageView>(R.id.btn_remove_url)
    }
    private val btnCancel by lazy {
        findViewById<TextView>(R.id.btn_cancel)
    }
    /**
     * Registered about 300 ms after each attach and released again on detach.
     */
    val keyboardDetector = KeyboardDetector()

    var writingListener: WritingListener? = null
    var loadUrlListener: ((String) -> Unit)? = null

    init {
        constraintSet1.clone(this)
        constraintSet2.clone(context, R.layout.view_edit_url_cancel)
        initClickListeners()
    }

    override val layoutId: Int
        get() = R.layout.view_edit_url

    val text: Editable
        get() = editText.text

    /**
     * Listeners and the delayed detector set-up are attached again on every attach to a window.
     */
    override fun onAttachedToWindow() {
        initEditText()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        destroyKeyboardDetector()

        super.onDetachedFromWindow()
    }

    fun setUrlText(url: String?) {
        editText.setText(url.orEmpty())
    }

    fun startInput() {
        editText.requestFocus()
        KeyboardController.show(editText)
    }

    private fun initClickListeners() {
        ivRemove.setOnClickListener {
            editText.setText("")
            startWriting()
        }
        btnCancel.setOnClickListener {
            finishWriting(true)
        }
    }

    private fun initEditText() {
        val context = context ?: return

        // Set up the keyboard detector after a short delay
        postDelayed({ initKeyboardDetector(context) }, 300)

        editText.imeOptions = EditorInfo.IME_ACTION_GO
        editText.addTextChangedListener(defaultTextWatcher)
        editText.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_GO ||
                keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val text = editText.text.toString()
                if (text.isNotBlank()) {
                    if (text.startsWith("http://") || text.startsWith("https://")) {
                        loadUrlListener?.invoke(text)
                    } else {
                        if (text.contains(".")) {
                            loadUrlListener?.invoke("https://$text")
                        } else {
                            loadUrlListener?.invoke("https://m.search.naver.com/search.naver?query=${Uri.encode(text)}")
                        }
                    }
                } else {
                    return@setOnEditorActionListener false
                }

                finishWriting(true)
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
        // Losing focus always ends editing and hides the keyboard.
        editText.setOnFocusChangeListener { _, focus ->
            if (!focus) {
                finishWriting(true)
            }
        }
    }

    private fun initKeyboardDetector(context: Context) {
        // Needs an Activity context; with any other context no listener is set, so the keyboard
        // never toggles the layout.
        val activity = context as? Activity ?: return
        keyboardDetector.setKeyboardOnOffListener(
            activity,
            object : KeyboardOnOffListener {
                override fun onKeyboardHide() {
                    // The keyboard is already gone here, so finishWriting is asked not to hide it
                    // again.
                    if (editText.isFocused) {
                        finishWriting(false)
                    }
                }
                override fun onKeyboardShow() {
                    if (editText.isFocused) {
                        startWriting()
                    }
                }
            }
        )
    }

    private fun destroyKeyboardDetector() {
        val activity = context as? Activity ?: return
        keyboardDetector.onDestroy(activity)
    }

    private fun startWriting() {
        // Stops re-entry: startInput focuses the field and may fire onKeyboardShow, which calls
        // this method again.
        if (isWritingUrl) return
        writingListener?.start()
        toggleSet()
        if (text.isNotEmpty()) {
            ivRemove.visible()
        }
        startInput()
    }

    private fun finishWriting(shouldHideKeyboard: Boolean) {
        if (!isWritingUrl) return
        writingListener?.finish()
        // toggleSet runs before clearFocus, so the focus listener's nested finishWriting sees the
        // flag already false and returns.
        toggleSet()
        editText.clearFocus()
        if (shouldHideKeyboard) {
            KeyboardController.hide(editText)
        }
        ivRemove.gone()
    }

    private fun toggleSet() {
        // The current flag picks the set to leave: when writing, go back to constraintSet1;
        // otherwise apply constraintSet2.
        if (isWritingUrl) {
            constraintSet1.applyTo(this)
        } else {
            constraintSet2.applyTo(this)
        }
        isWritingUrl = isWritingUrl.not()
    }

    private val defaultTextWatcher
        get() = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the remove icon only when characters were inserted while focused;
                // afterTextChanged hides it once the text is empty.
                if (count > 0 && editText.isFocused) {
                    ivRemove.visible()
                }
            }

            override fun afterTextChanged(editableText: Editable?) {
                if (editableText.isNullOrEmpty()) {
                    ivRemove.gone()
                }
            }
        }

    /**
     * start and finish are each called once per change between idle and editing.
     */
    interface WritingListener {
        fun start()
        fun finish()
    }
}
