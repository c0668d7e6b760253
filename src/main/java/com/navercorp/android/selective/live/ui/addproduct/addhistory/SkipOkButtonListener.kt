/*
 * Wraps a single Boolean in an inline value class with no other state.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

@JvmInline value class SkipOkButtonListener(
    val value: Boolean,
)
