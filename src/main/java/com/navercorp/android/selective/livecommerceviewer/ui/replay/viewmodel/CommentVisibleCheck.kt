/*
 * Comments count as visible only for a non-null status other than BLIND, so a null status yields
 * false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus

internal class CommentVisibleCheck {
    operator fun invoke(status: ShoppingLiveStatus?): Boolean {
        return status != null && status != ShoppingLiveStatus.BLIND
    }
}
