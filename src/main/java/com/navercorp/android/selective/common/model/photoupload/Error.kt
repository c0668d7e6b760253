/*
 * Pairs an index with a Reason, defaulting to -1 and an empty Reason.
 */
package com.navercorp.android.selective.common.model.photoupload

data class Error (
    var index: Int? = -1,
    var reason: Reason? = Reason()
)
