/*
 * Wraps a single boolean flag that is true unless a value is given.
 */
package com.navercorp.android.selective.nmodel.my

data class CheckChannelNameUpdated(val value: Boolean = true)
