package com.navercorp.nid.webkit

/**
 * A URL filter: match gives -1 (UriMatcher.NO_MATCH) when the URL does not match.
 */
typealias AnalyticsProperties = android.content.UriMatcher
