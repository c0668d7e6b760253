package com.navercorp.nid.login.ui.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.login.binding.ImageTextBinding
import com.navercorp.nid.login.LoginResources

/**
 * A radio item: a check icon and a label.
 */
class NidRadioButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    private var checked = false

    init {
        uncheck()
    }

    fun isChecked(): Boolean = checked

    fun check() {
        checked = true
        binding.icon.setImageResource(LoginResources.drawable.check_on)
    }

    fun uncheck() {
        checked = false
        binding.icon.setImageResource(LoginResources.drawable.check_off)
    }

    fun setText(text: CharSequence) {
        binding.label.text = text
    }

    /**
     * Colours the first occurrence of part in the label.
     */
    fun highlight(part: String, color: Int) {
        val text = binding.label.text.toString()
        val start = text.indexOf(part)
        if (part.isEmpty() || start < 0) return
        binding.label.text = SpannableString(text).apply {
            setSpan(ForegroundColorSpan(color), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
