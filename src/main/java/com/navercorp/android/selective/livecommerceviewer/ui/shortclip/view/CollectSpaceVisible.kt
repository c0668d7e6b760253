/*
 * Works like collectGroupVisible but for a Space, applying each emitted visibility value through
 * applyVisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.widget.Space
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectSpaceVisible(
    visible: Flow<Boolean?>,
    view: Space?,
) {
    visible.collectLatest {
        // The !! throws NullPointerException at the first emission if view is null.
        view!! applyVisibleIfSet it
    }
}
