/*
 * A clickable text span drawn underlined in the given color resource, or in a default link color
 * when none is passed, that runs its optional callback on click; a null action makes clicks do
 * nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.livecommerceviewer.R

class UnderLineClickableSpan(
    private val context: Context,
    @ColorRes private val colorRes: Int? = null,
    private val action: (() -> Unit)?,
) : ClickableSpan() {
    override fun onClick(view: View) {
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, colorRes ?: R.color.underline_link_default)
        ds.isUnderlineText = true
    }
}
