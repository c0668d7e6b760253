/*
 * Function object that opens the given modal bottom sheet when called, without blocking the
 * caller.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // show suspends until the sheet animation ends, so it runs in a launched coroutine and
        // invoke returns at once.
        coroutineScope.launch { modalBottomSheetState.show() }
    }
}
