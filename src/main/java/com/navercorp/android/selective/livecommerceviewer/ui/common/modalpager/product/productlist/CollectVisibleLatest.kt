/*
 * Shows or hides a TextView through applyVisibleIfSet, following the latest boolean from a flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CoroutineScope.collectVisibleLatest(
    flow: Flow<Boolean>,
    textView: TextView?,
) {
    // The caller must pass a non-null textView before the first emission; a null one throws
    // NullPointerException here.
    flow.collectLatest { textView!!.applyVisibleIfSet(it) }
}
