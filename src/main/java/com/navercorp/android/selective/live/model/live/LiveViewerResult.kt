/*
 * Holds the total viewer count, which is zero unless a value is given.
 */
package com.navercorp.android.selective.live.model.live

data class LiveViewerResult(
    val viewerTotalCount: Int? = 0,
)
