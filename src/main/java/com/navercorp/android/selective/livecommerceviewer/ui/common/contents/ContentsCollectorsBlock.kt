/*
 * Wires the content flows of the controller's contentsViewModel to the code that applies each of
 * them to the view. Each flow gets its own child coroutine in the receiving scope, so the
 * collections run side by side and all stop when that scope is cancelled. Broadcast items go
 * through launchBroadcastItems and loader visibility goes through collectLoaderVisibility. Each
 * remaining flow goes through a per-topic collector object that receives the controller together
 * with the emitted value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns right after launching the coroutines and does not wait for any collection to finish, so
 * the calling scope owns how long they live.
 */
internal fun CoroutineScope.collectContentsFlows(controller: ShoppingLiveViewerContentsViewController) {
    val contentsViewModel = controller.contentsViewModel
    // Broadcast items use launchBroadcastItems, which launches its own coroutine in this same
    // scope.
    launchBroadcastItems(contentsViewModel.broadcastItemsFlow, controller)
    // Item flows and their click flows are collected in separate coroutines, so a click value is
    // handled apart from the item list it belongs to.
    launch {
        contentsViewModel.broadcastClickItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewCoverCollector.collectBroadcastClickItem(controller, it)
        }
    }
    launch {
        contentsViewModel.productItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewProductCollector.collectProductItems(controller, it)
        }
    }
    launch {
        contentsViewModel.productClickItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewProductCollector.collectProductClickItem(controller, it)
        }
    }
    launch {
        contentsViewModel.shortClipItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewShortClipCollector.collectShortClipItems(controller, it)
        }
    }
    launch {
        contentsViewModel.shortClipClickItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewShortClipCollector.collectShortClipClickItem(controller, it)
        }
    }
    launch {
        contentsViewModel.exhibitionItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewExhibitionCollector.collectExhibitionsItem(controller, it)
        }
    }
    launch {
        contentsViewModel.exhibitionClickItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewExhibitionCollector.collectExhibitionClickItem(controller, it)
        }
    }
    // The scroll, loading, visibility, adapter-event, category, title and search-animation flows
    // follow the same pattern: each value that reaches the block is passed with the controller to
    // its collector.
    launch {
        contentsViewModel.scrollEventFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewInitScrollCollector.collectInitScroll(controller, it)
        }
    }
    // Unlike the other flows, loading values go to a top-level function whose arguments come value
    // first, then controller.
    launch {
        contentsViewModel.loadingFlow.collectLatestNonNull {
            collectLoaderVisibility(it, controller)
        }
    }
    launch {
        contentsViewModel.emptyVisibleFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewEmptyVisibleCollector.collectEmptyVisible(controller, it)
        }
    }
    launch {
        contentsViewModel.contentsVisibleFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewContentsVisibleCollector.collectContentsVisible(controller, it)
        }
    }
    launch {
        contentsViewModel.contentsAdapterEventFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewAdapterEventCollector.collectContentsAdapterEvent(controller, it)
        }
    }
    launch {
        contentsViewModel.categoryItemsFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewCategoryCollector.collectCategoryItems(controller, it)
        }
    }
    launch {
        contentsViewModel.titleFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewTitleCollector.collectTitle(controller, it)
        }
    }
    launch {
        contentsViewModel.searchAnimFlow.collectLatestNonNull {
            ShoppingLiveViewerContentsViewSearchAnimCollector.collectSearchAnim(controller, it)
        }
    }
}
