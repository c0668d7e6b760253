/*
 * Mirrors a nullable Boolean flow onto the error image; a null emission makes no call, so the view
 * is left as it was.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// Applies the latest non-null error state to the error image
internal suspend fun collectLatestNonNull12(source: Flow<Boolean?>, fragment: ShoppingLiveViewerChannelFragment) {
    source.filterNotNull().collectLatest { isError ->
        val ivError = fragment.viewBinding.ivError
        ivError.applyVisibleIfSet(isError)
    }
}
