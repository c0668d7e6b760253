/*
 * Applies each Boolean from the flow to the view through applyInvisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyInvisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ShoppingLiveViewerShortClipViewControllerCollector9(
    private val flow: Flow<Boolean>,
    private val view: View?
) {
    suspend fun collect() {
        // The view must be non-null once any value arrives, or the !! throws and ends collection.
        flow.collectLatest { value -> view!!.applyInvisibleIfSet(value) }
    }
}
