/*
 * Suspends until the flow ends, applying each emitted visibility value, null included, to the
 * Group through applyVisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.constraintlayout.widget.Group
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectGroupVisible(
    visible: Flow<Boolean?>,
    view: Group?,
) {
    visible.collectLatest {
        // The !! throws NullPointerException at the first emission if view is null.
        view!! applyVisibleIfSet it
    }
}
