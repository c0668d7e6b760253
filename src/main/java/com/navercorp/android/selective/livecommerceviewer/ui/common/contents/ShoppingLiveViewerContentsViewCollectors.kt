/*
 * Stateless forwarding functions grouped by screen area: cover, product, short clip, exhibition,
 * scroll, visibility, adapter events, categories, title and search bar. Each one takes the
 * controller and one value, then calls a single controller member. The category collector is the
 * one exception: it submits the list and then centers the selection. Label flows feed the label
 * adapter groups, and click-item flows feed the plain adapter groups.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerComponentTypeResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.submitLists

/**
 * Collectors of collectContentsFlows: each hands one view model flow's value to the controller.
 */
internal object ShoppingLiveViewerContentsViewCoverCollector {
    fun collectBroadcastClickItem(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        // Broadcast click items feed the live recommendation adapters; there is no separate label
        // group here.
        controller.recommendLiveAdapters.submitLists(items)
    }
}

internal object ShoppingLiveViewerContentsViewProductCollector {
    fun collectProductItems(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        // Product labels and product click items go to two different adapter groups.
        controller.recommendProductLabelAdapters.submitLists(items)
    }

    fun collectProductClickItem(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        controller.recommendProductAdapters.submitLists(items)
    }
}

internal object ShoppingLiveViewerContentsViewShortClipCollector {
    fun collectShortClipItems(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        controller.recommendShortClipLabelAdapters.submitLists(items)
    }

    fun collectShortClipClickItem(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        // Short clip click items go to the plain adapters, and labels go to the label adapters.
        controller.recommendShortClipAdapters.submitLists(items)
    }
}

internal object ShoppingLiveViewerContentsViewExhibitionCollector {
    fun collectExhibitionsItem(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        controller.exhibitionLabelAdapters.submitLists(items)
    }

    fun collectExhibitionClickItem(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<List<ShoppingLiveViewerItem<*>>>
    ) {
        // Exhibition click items are not submitted straight to adapters; they go through the
        // controller's own submitExhibitionItems.
        controller.submitExhibitionItems(items)
    }
}

internal object ShoppingLiveViewerContentsViewInitScrollCollector {
    /**
     * The Unit carries no data; each emission is only a signal to scroll every list back to the
     * top.
     */
    fun collectInitScroll(controller: ShoppingLiveViewerContentsViewController, value: Unit) {
        controller.scrollListsToTop()
    }
}

internal object ShoppingLiveViewerContentsViewEmptyVisibleCollector {
    fun collectEmptyVisible(controller: ShoppingLiveViewerContentsViewController, isVisible: Boolean) {
        // The Boolean is passed as it is, with no mapping to a visibility constant here.
        controller.setEmptyVisible(isVisible)
    }
}

internal object ShoppingLiveViewerContentsViewContentsVisibleCollector {
    fun collectContentsVisible(controller: ShoppingLiveViewerContentsViewController, isVisible: Boolean) {
        controller.setContentsVisible(isVisible)
    }
}

internal object ShoppingLiveViewerContentsViewAdapterEventCollector {
    fun collectContentsAdapterEvent(
        controller: ShoppingLiveViewerContentsViewController,
        componentTypes: List<ShoppingLiveViewerComponentTypeResult>
    ) {
        // The full list of component types is handed over in one call, not item by item.
        controller.applyComponentTypes(componentTypes)
    }
}

internal object ShoppingLiveViewerContentsViewCategoryCollector {
    fun collectCategoryItems(
        controller: ShoppingLiveViewerContentsViewController,
        items: List<ShoppingLiveViewerContentsCategoryItem>
    ) {
        controller.categoriesAdapter.submitList(items)
        // Centering is requested after every new category list is submitted, so the selected
        // category is brought to the middle each time the list changes.
        controller.scrollSelectedCategoryToCenter()
    }
}

internal object ShoppingLiveViewerContentsViewTitleCollector {
    fun collectTitle(controller: ShoppingLiveViewerContentsViewController, title: String) {
        // The title becomes the text of the search bar.
        controller.setSearchText(title)
    }
}

internal object ShoppingLiveViewerContentsViewSearchAnimCollector {
    fun collectSearchAnim(controller: ShoppingLiveViewerContentsViewController, isMinimizingAnim: Boolean) {
        // The flag is passed through unchanged; the controller picks between the minimizing and
        // the expanding animation.
        controller.animateSearchBar(isMinimizingAnim)
    }
}
