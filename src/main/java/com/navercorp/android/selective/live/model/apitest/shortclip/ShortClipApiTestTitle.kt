/*
 * Wraps a short-clip API test title string in an inline value class.
 */
package com.navercorp.android.selective.live.model.apitest.shortclip

@JvmInline
value class ShortClipApiTestTitle(val value: String)
