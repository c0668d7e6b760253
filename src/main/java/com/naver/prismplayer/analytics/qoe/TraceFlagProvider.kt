/*
 * Supplier that reads QoeAnalytics.TRACE again on every call instead of caching it.
 */
package com.naver.prismplayer.analytics.qoe

/** [QoeAnalytics.Companion.TRACE]. */
internal object TraceFlagProvider : () -> Boolean {
    override fun invoke(): Boolean = QoeAnalytics.TRACE
}
