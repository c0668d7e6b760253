/*
 * InputFilter that collapses runs of spaces in inserted text and leaves line breaks alone. Null
 * keeps the insert, an empty string rejects it, and a failure is logged and treated as null.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.InputFilter
import android.text.Spanned
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collapseSpaces
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * InputFilter that collapses consecutive spaces into a single space.
 */
class DoubleSpaceInputFilter : InputFilter {
    companion object {
        private val TAG = DoubleSpaceInputFilter::class.java.simpleName
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // runCatching stops an exception from reaching the text view, and getOrNull then lets the
        // insert through unchanged.
        return runCatching {
            when {
                source == null -> null
                // Inserts without a space are accepted as they are, so ordinary typing skips the
                // collapsing work.
                !source.contains(" ") -> null
                // Prevent two consecutive spaces but allow typing a single space.
                source == " " && dest?.lastOrNull() == ' ' -> ""
                else -> source.toString().collapseSpaces()
            }
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "DoubleSpaceInputFilter > error:${it.message}" +
                    " source:$source dest:$dest",
                it
            )
        }.getOrNull()
    }
}
