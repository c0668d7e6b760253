/*
 * Serves as a no-argument function that makes a fresh, empty LinkedList on each call, so no two
 * callers share a dialog event queue.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerDelayedDialogEvent
import java.util.LinkedList

internal object DialogEventQueueFactory : () -> LinkedList<ShoppingLiveViewerDelayedDialogEvent> {
    override fun invoke(): LinkedList<ShoppingLiveViewerDelayedDialogEvent> = LinkedList()
}
