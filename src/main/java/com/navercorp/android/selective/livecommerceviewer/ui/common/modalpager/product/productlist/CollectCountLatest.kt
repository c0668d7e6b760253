/*
 * Shows each string resource id from a count flow in a TextView, replacing the text on every new
 * emission.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the flow completes, so callers launch it in its own coroutine.
 */
internal suspend fun CoroutineScope.collectCountLatest(flow: Flow<Int>, textView: TextView) {
    // Each emitted value is a string resource id.
    flow.collectLatest { textView.setText(it) }
}
