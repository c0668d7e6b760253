/*
 * Inline value class that gives an Int its own type, with no range check.
 */
package com.navercorp.android.selective.live.model.live.inline

@JvmInline
value class PageSize(val value: Int)
