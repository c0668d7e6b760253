/*
 * Toggles the pager fragment's end-side drawer from a nullable boolean flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<Boolean?>.collectAudio(view: ShoppingLiveViewerFullTypeView) {
    // Null values are dropped, and if the pager fragment is null the update is skipped.
    filterNotNull().collectLatest { value ->
        view.pagerFragment?.setDrawerEnabled(
            isEnabled = value,
            gravity = Gravity.END
        )
    }
}
