/*
 * Returns true when notExhibitionMode is set or status.isBlind() returns true; a null status gives
 * a null Boolean, which isNullOrTrue evaluates.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue

internal class PlayerInitializedFlow {
    suspend operator fun invoke(status: ShoppingLiveStatus?, notExhibitionMode: Boolean) =
        status?.isBlind().isNullOrTrue() || notExhibitionMode
}
