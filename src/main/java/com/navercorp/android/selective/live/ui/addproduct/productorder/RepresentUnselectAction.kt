/*
 * Wraps an unselect callback so that each click first sends BROADCAST_LIST_CHANGE_SC through
 * LiveCyneMex and then runs the callback.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex

internal class RepresentUnselectAction(
    private val onClickUnselect: () -> Unit
) : () -> Unit {
    override fun invoke() {
        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIST_CHANGE_SC)
        onClickUnselect()
    }
}
