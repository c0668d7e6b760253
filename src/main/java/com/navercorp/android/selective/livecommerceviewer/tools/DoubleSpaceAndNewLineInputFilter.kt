/*
 * InputFilter that removes line breaks and collapses runs of spaces in inserted text. Returning
 * null keeps the insert as typed, an empty string drops it, and any other value replaces it. If an
 * exception is thrown, it is logged with source and dest, and the filter returns null, so the
 * original insert goes through.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.InputFilter
import android.text.Spanned
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collapseSpaces
import com.navercorp.android.selective.livecommerceviewer.tools.extension.removeLineBreaks
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * InputFilter that removes newline characters and collapses consecutive spaces.
 */
class DoubleSpaceAndNewLineInputFilter : InputFilter {
    companion object {
        private val TAG = DoubleSpaceAndNewLineInputFilter::class.java.simpleName
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return runCatching {
            when {
                // Only inserts that contain a newline or a space go on to be rewritten; all other
                // input is accepted as typed.
                source == null -> null
                (!source.contains('\n') && !source.contains(" ")) -> null
                // Prevent two consecutive spaces but allow typing a single space.
                source == " " && dest?.lastOrNull() == ' ' -> ""
                else -> source.toString().removeLineBreaks().collapseSpaces()
            }
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "DoubleSpaceAndNewLineInputFilter > error:${it.message}" +
                    " source:$source dest:$dest",
                it
            )
        }.getOrNull()
    }
}
