/*
 * Supplier that reads QoeAnalytics.DEBUG again on every call instead of caching it.
 */
package com.naver.prismplayer.analytics.qoe

/** [QoeAnalytics.Companion.DEBUG]. */
internal object DebugFlagProvider : () -> Boolean {
    override fun invoke(): Boolean = QoeAnalytics.DEBUG
}
