/*
 * Turns regex matches in a `TextView`'s text into `WebViewURLSpan` links that open in the given
 * activity. The public `addLink` compiles each resource pair into a pattern and a target. The
 * `TextView` overload copies the text into a spannable and spans each match through `makeUrl`.
 * Only when at least one span was added does it replace the view's text and enable link clicks.
 */
package com.navercorp.android.selective.common.tools

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class CustomLinkify(
    private val activity: FragmentActivity
) : Linkify() {

    fun addLink(textView: TextView, list: List<Pair<Int, Int>>) {
        list.forEach { paratners ->
            val link =  textView.context.resources.getString(paratners.first)
            val googleLink = textView.context.resources.getString(paratners.second)
            val pattern: Pattern =  Pattern.compile(link)
            this.addLink(
                textView, pattern,
                googleLink, null
            ) { _: Matcher, _: String -> "" }
        }
    }

    private fun addLink(
        @NonNull text: TextView,
        @NonNull pattern: Pattern,
        @Nullable defaultScheme: String?,
        @Nullable matchFilter: MatchFilter?,
        @Nullable transformFilter: TransformFilter?
    ) {
        val spannable = SpannableString.valueOf(text.text)
        val linked = addLink(
            spannable,
            pattern,
            defaultScheme,
            null,
            matchFilter,
            transformFilter
        )
        // Without a match the view keeps its original text and movement method.
        if (linked) {
            text.text = spannable
            addLinkMovementMethod(text)
        }
    }

    private fun addLink(
        @NonNull spannable: Spannable,
        @NonNull pattern: Pattern,
        @Nullable defaultScheme: String?,
        @Nullable schemes: Array<String>?,
        @Nullable matchFilter: MatchFilter?,
        @Nullable transformFilter: TransformFilter?
    ): Boolean {
        try {
            // Slot 0 always holds the default scheme, lowercased, or "" when it is null. Any extra
            // schemes follow it in order.
            val prefixes: Array<String> = if (schemes == null || schemes.isEmpty()) {
                emptyArray()
            } else {
                schemes
            }
            val schemesCopy =
                Array(prefixes.size + 1) { "" }
            schemesCopy[0] = defaultScheme?.lowercase(Locale.ROOT) ?: ""

            for (index in prefixes.indices) {
                schemesCopy[index + 1] = prefixes[index].lowercase(Locale.ROOT)
            }
            val m = pattern.matcher(spannable)
            var hasMatches: Boolean = false

            while (m.find()) {
                val start = m.start()
                val end = m.end()
                // A null filter accepts every match.
                val allowed = if (matchFilter == null) true else matchFilter.acceptMatch(
                    spannable,
                    start, end
                )
                if (allowed) {
                    var url = m.group(0)
                    url = makeUrl(url!!, schemesCopy, m, transformFilter)
                    applyLink(url, start, end, spannable)
                    hasMatches = true
                }
            }
            return hasMatches
        } catch (e: Throwable) {
            return false
        }
    }

    private fun addLinkMovementMethod(@NonNull t: TextView) {
        val m = t.movementMethod
        // An existing `LinkMovementMethod` is kept, and nothing changes when `linksClickable` is
        // false.
        if ((m == null || m !is LinkMovementMethod) && t.linksClickable) {
            t.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun applyLink(url: String, start: Int, end: Int, text: Spannable) {
        // Exclusive-exclusive spans do not grow when text is typed at either edge of the link.
        text.setSpan(WebViewURLSpan(activity = activity, url = url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun makeUrl(
        @NonNull url: String,
        @NonNull prefixes: Array<String>,
        matcher: Matcher,
        @Nullable filter: TransformFilter?
    ): String {
        var url = url
        if (filter != null) {
            url = filter.transformUrl(matcher, url)
        }

        var hasPrefix: Boolean = false

        for (i in prefixes.indices) {
            if (url.regionMatches(
                    0,
                    prefixes[i], 0, prefixes[i].length,
                    ignoreCase = true
                )
            ) {
                hasPrefix = true

                if (!url.regionMatches(
                        0,
                        prefixes[i],
                        0, prefixes[i].length,
                        ignoreCase = false
                    )
                ) {
                    url = prefixes[i] + url.substring(prefixes[i].length)
                }
                break
            }
        }
        // No prefix matched, so the default in slot 0 is prepended. An empty url becomes the
        // default itself.
        if (!hasPrefix && prefixes.isNotEmpty()) {
            url = prefixes[0] + url
        }
        return url
    }
}
