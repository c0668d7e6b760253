/*
 * Builds the per-index content lambda for a lazy list backed by paged notifications. Index 0 shows
 * the header and every other index shows the loaded notification at that index. Both read the
 * shared offset, and item clicks are forwarded to onResult.
 */
package com.navercorp.android.selective.ui.bridge.notification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

import com.navercorp.android.selective.live.model.notification.NotificationResult

internal fun NotificationListItemContent(
    items: LazyPagingItems<NotificationResult>,
    onResult: (NotificationResult) -> Unit,
    offset: State<Int>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    // The first slot holds the header; slots whose data is not loaded yet render nothing.
    if (index == 0) {
        NotificationHeaderItem(
            offset.value
        )
    } else {
        if (item != null) {
            NotificationItem(
                item,
                offset.value,
                { onResult(it) },
            )
        }
    }
}
