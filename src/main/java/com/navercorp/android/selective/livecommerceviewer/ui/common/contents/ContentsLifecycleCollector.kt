/*
 * Runs collectContentsFlows each time the owner's lifecycle reaches STARTED, and repeatOnLifecycle
 * cancels those collectors when the lifecycle drops below STARTED.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun LifecycleOwner.collectContentsWhileStarted(controller: ShoppingLiveViewerContentsViewController) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectContentsFlows(controller)
    }
}
