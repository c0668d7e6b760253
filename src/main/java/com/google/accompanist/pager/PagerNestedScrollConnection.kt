/*
 * Hooks a pager into nested scrolling so that it reacts only to flings: scroll left over during a
 * fling goes to d, and velocity left over after a fling goes to e only while the pager rests
 * exactly on a page.
 */
package com.google.accompanist.pager

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

@ExperimentalPagerApi
internal class PagerNestedScrollConnection(
    private val flingEnabled: Boolean,
    private val snapEnabled: Boolean,
    private val pagerState: PagerState,
) : NestedScrollConnection {
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset = when (source) {
        NestedScrollSource.Fling -> {
            d(available, flingEnabled, snapEnabled)
        }
        else -> Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // A nonzero offset means the pager sits between pages, so it claims no velocity.
        return if (pagerState.currentPageOffset == 0f) {
            e(available, flingEnabled, snapEnabled)
        } else {
            Velocity.Zero
        }
    }

}
