/*
 * Sends a URL to the first registered UrlFilter whose condition matches and returns that filter's
 * answer. Predicate entries are checked first, then UriMatcher entries, then pattern entries, each
 * in the order they were added. The search stops at the first match even if that filter returns
 * false. With no match, or with no entries, the result is false.
 */
package com.navercorp.nid.webkit

import android.content.UriMatcher
import android.net.Uri
import android.util.Pair
import app.web.UrlAcceptor
import app.web.UrlFilter
import java.util.LinkedList
import java.util.regex.Pattern

internal class UrlRouter {

    private val filterListeners = LinkedList<Pair<UriMatcher, UrlFilter>>()

    private val predicateListeners = LinkedList<Pair<UrlAcceptor, UrlFilter>>()

    private val patternListeners = LinkedList<Pair<String, UrlFilter>>()

    fun addFilterListener(filter: UriMatcher, listener: UrlFilter) {
        filterListeners.add(Pair(filter, listener))
    }

    fun addPredicateListener(predicate: UrlAcceptor, listener: UrlFilter) {
        predicateListeners.add(Pair(predicate, listener))
    }

    internal fun dispatch(url: String): Boolean {
        if (predicateListeners.size > 0) {
            predicateListeners.forEach {
                if (it.first.accepts(url)) return it.second.accepts(url)
            }
        }
        if (filterListeners.size > 0) {
            // Parsed once and reused for every matcher in the list.
            val uri = Uri.parse(url)
            filterListeners.forEach {
                // UriMatcher returns -1 (NO_MATCH) for a miss; any other code counts as a match.
                if (it.first.match(uri) != -1) return it.second.accepts(url)
            }
        }
        if (patternListeners.size > 0) {
            patternListeners.forEach {
                if (Pattern.matches(it.first, url)) return it.second.accepts(url)
            }
        }
        return false
    }
}
