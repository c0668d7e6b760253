/*
 * Formats numbers and text for display: plain counts with a label, digit-grouped numbers, compact
 * K/M abbreviations with at most one rounded digit, and TextView links drawn without underlines.
 * The two shortCountFrom methods return small counts as plain digits and pass larger ones to
 * shortCount, which splits values into four magnitude bands. makeLinkableString edits the URL
 * spans already on a TextView's text in place rather than building new text.
 */
package com.navercorp.android.selective.common.tools.utils

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.TextView
import com.navercorp.android.selective.common.tools.extension.then
import org.apache.commons.lang3.StringUtils

object TextUtils {
    private val DOT = "."
    private val K = "K"
    private val M = "M"

    @JvmStatic
    fun getCountString(count: Int, singular: String, plural: String): String {
        return String.format(
            "%s %s",
            count.toString(),
            (count > 1) then plural ?: singular
        )
    }

    /**
     * Each band splits num into a whole quotient and one rounded digit; a digit that rounds to 10
     * carries into the quotient, and 0 drops the decimal. The limits 99950 and 99950000 are
     * exactly where the lower band would carry to 100, so e.g. 99950 falls to the next band:
     * quotient 9, 9.95 rounds to 10, giving "100K".
     */
    private fun shortCount(num: Int): String {
        return when {
            // Up to 99,949: 1234 gives quotient 1 and 2.34 rounded to 2, so "1.2K"; 1960 rounds
            // 9.6 to 10, so "2K"; 5000 gives "5K".
            num < 99950 -> {
                val quotient = num / 1000
                val remainder = (num % 1000).toDouble()
                val restValue = remainder / 100

                when (val rest = Math.round(restValue).toInt()) {
                    10 -> String.format("%s%s", quotient + 1, K)
                    0 -> String.format("%s%s", quotient, K)
                    else -> String.format("%s${DOT}%s%s", quotient, rest, K)
                }
            }

            // Whole thousands, with the rounded digit appended after the quotient digits: 123456
            // gives 12 and 3, so "123K"; 129600 rounds 9.6 to 10, so "130K".
            num < 999500 -> {
                val quotient = num / 10000
                val remainder = (num % 10000).toDouble()
                val restValue = remainder / 1000

                when (val rest = Math.round(restValue).toInt()) {
                    10 -> String.format("%s%s", (quotient + 1) * 10, K)
                    0 -> String.format("%s%s", quotient * 10, K)
                    else -> String.format("%s%s%s", quotient, rest, K)
                }
            }

            // 995000 gives quotient 0 and 9.95 rounded to 10, so "1M"; 1250000 gives 1 and 2.5
            // rounded up to 3, so "1.3M".
            num < 99950000 -> {
                val quotient = num / 1000000
                val remainder = (num % 1000000).toDouble()
                val restValue = remainder / 100000

                when (val rest = Math.round(restValue).toInt()) {
                    10 -> String.format("%s%s", quotient + 1, M)
                    0 -> String.format("%s%s", quotient, M)
                    else -> String.format("%s${DOT}%s%s", quotient, rest, M)
                }
            }

            else -> {
                // Whole millions, the same way as the thousands band: 123456789 gives 12 and 3.46
                // rounded to 3, so "123M".
                val quotient = num / 10000000
                val remainder = (num % 10000000).toDouble()
                val restValue = remainder / 1000000

                when (val rest = Math.round(restValue).toInt()) {
                    10 -> String.format("%s%s", (quotient + 1) * 10, M)
                    0 -> String.format("%s%s", quotient * 10, M)
                    else -> String.format("%s%s%s", quotient, rest, M)
                }
            }
        }
    }

    @JvmStatic
    fun shortCountFromThousand(count: Int): String {
        // 999 stays "999"; 1000 becomes "1K".
        return ((count < 1000) then count.toString()) ?: shortCount(count)
    }

    fun makeLinkableString(textView: TextView?, str: String) {
        // A null TextView is ignored, and empty text just clears the view.
        textView ?: return

        if (StringUtils.isEmpty(str)) {
            textView.text = ""
            return
        }

        val linkableTxt = str
        // SPANNABLE makes the view keep its text as a Spannable, so the cast below holds and span
        // edits show up without calling setText again.
        textView.setText(linkableTxt, TextView.BufferType.SPANNABLE)
        // Replace URL spans with ones drawn without underline
        val spans = textView.text as Spannable
        val urlSpans = spans.getSpans(0, spans.length, URLSpan::class.java)
        for (span in urlSpans) {
            // Start and end must be read before removeSpan, because a removed span no longer has a
            // position in the text.
            val start = spans.getSpanStart(span)
            val end = spans.getSpanEnd(span)
            // Removing the old span keeps it from drawing its underline under the replacement at
            // the same range.
            spans.removeSpan(span)
            spans.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
    }

    @SuppressLint("ParcelCreator")
    private class URLSpanNoUnderline(url: String) : URLSpan(url) {
        /**
         * super applies the link colour and underline; the underline is then switched off so only
         * the colour remains.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    fun makeNumberWithComma(number: Int): String {
        // Grouping follows the default locale, e.g. 1234567 becomes "1,234,567" where the comma is
        // the separator.
        return String.format("%,d", number)
    }

    fun shortCountFromTenThousand(count: Int): String {
        // 9999 stays "9999"; 12345 becomes "12.3K".
        return ((count < 10000) then count.toString()) ?: shortCount(count)
    }
}
