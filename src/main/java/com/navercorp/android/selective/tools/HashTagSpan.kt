package com.navercorp.android.selective.tools

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.navercorp.android.selective.R

/**
 * Holds the Context for as long as the span lives in its text.
 */
class HashTagSpan(
    private val context: Context,
    private val hashTag: String,
    private val action: (hashTag: String) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        action(hashTag)
    }

    /**
     * super is not called, so these values fully replace the default link look: bold,
     * Grayscale_1000 and no underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.typeface = Typeface.DEFAULT_BOLD
        ds.color = ContextCompat.getColor(context, R.color.Grayscale_1000)
        ds.isUnderlineText = false
    }
}
