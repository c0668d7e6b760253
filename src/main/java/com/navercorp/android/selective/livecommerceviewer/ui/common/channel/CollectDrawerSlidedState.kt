/*
 * Forwards each drawer-slid value from a flow to the pager fragment, with a newer value cancelling
 * older handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<Any?>.collectDrawerSlidedState(fragment: ShoppingLiveViewerPagerFragment) = collectLatest {
    // Values must be non-null Booleans; anything else fails the cast, and the exception ends the
    // collection.
    fragment.setDrawerSlided(it as Boolean)
}
