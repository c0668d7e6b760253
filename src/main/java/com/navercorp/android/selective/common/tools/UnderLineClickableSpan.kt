package com.navercorp.android.selective.common.tools

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.R

class UnderLineClickableSpan(
    private val context: Context,
    @ColorRes private val color: Int? = null,
    private val action: (() -> Unit)?
) : ClickableSpan() {

    override fun onClick(view: View) {
        // A null action makes clicks do nothing.
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // color is a resource id resolved on every draw. It falls back to Grayscale_1000 when
        // absent.
        ds.color = ContextCompat.getColor(context, color ?: R.color.grayscale_1000)
        ds.isUnderlineText = true
    }
}
