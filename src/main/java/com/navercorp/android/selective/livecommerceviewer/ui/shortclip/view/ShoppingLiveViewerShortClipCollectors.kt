/*
 * Binds the short-clip view model's flows to the controller's views for as long as the owner is
 * started. Each flow is collected in its own coroutine, so a collector that never finishes does
 * not hold up the rest. The private helpers each handle one flow, and collectLatest cancels an
 * unfinished handler when a newer value arrives. The controller is the shared state: it provides
 * the view model and owns every view these collectors change.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.categories.ShoppingLiveViewerShortClipCategoryItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Collects the view model's flows while the owner is at least STARTED.
internal suspend fun LifecycleOwner.collectShortClipFlows(
    controller: ShoppingLiveViewerShortClipViewController,
) {
    // repeatOnLifecycle starts this block on reaching STARTED and cancels it, with every child
    // launch, on dropping below. It keeps the caller suspended until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // The view model is read inside the block, so it is read again on each restart.
        val viewModel = controller.shortClipViewModel

        launch {
            // The playing flag is inverted, so the non-player view is driven by not playing. For
            // example, playing = true passes false.
            viewModel.playingFlow.map { !it }.collectLatest {
                controller.viewNonePlayer.applyVisibleIfSet(it)
            }
        }

        launch {
            // Only non-null emissions start a feed refresh, and each one refreshes once.
            collectFeedRefresh(viewModel.feedRefreshFlow, controller)
        }

        launch {
            // getPlaybackPosition() is called on each start, and null positions are skipped.
            collectPlaybackPosition(viewModel.getPlaybackPosition(), controller)
        }

        launch {
            viewModel.enabledFlow.collectLatest {
                // bindOnAirChannel is called with the controller as receiver and gets each enabled
                // value.
                with(controller) { bindOnAirChannel(it) }
            }
        }

        launch {
            collectHotDealBadgeInfo(viewModel.hotDealBadgeInfoFlow, controller)
        }

        launch {
            // INVISIBLE rather than GONE keeps the space's room in the layout when PiP is hidden.
            collectSpaceSeekBar(viewModel.pipVisibleFlow, controller.getBinding().spaceSeekBar)
        }

        launch {
            collectGroupVisibility(viewModel.isEnabledFlow, controller.groupSearchAndCategories)
        }

        launch {
            collectRelatedLiveList(viewModel.relatedLiveList, controller)
        }

        launch {
            collectCategoryItems(viewModel.categoryItemsFlow, controller)
        }

        launch {
            collectSharedUrl(viewModel.sharedUrl, controller)
        }

        launch {
            collectProductTitle(viewModel.productTitle, controller.tvDescription)
        }

        launch {
            collectProfileVisible(viewModel.profileVisible, controller)
        }

        launch {
            collectSwipeEnabled(viewModel.swipeEnabledFlow, controller.getBinding().viewDescriptionShadowSeekBar)
        }
    }
}

private suspend fun collectFeedRefresh(
    feedRefreshFlow: Flow<Unit?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    feedRefreshFlow.filterNotNull().collectLatest {
        controller.refreshFeed()
    }
}

private suspend fun collectPlaybackPosition(
    playbackPosition: Flow<Long?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    playbackPosition.filterNotNull().collectLatest { current ->
        controller.updatePlaybackPosition(current)
    }
}

private suspend fun collectHotDealBadgeInfo(
    hotDealBadgeInfoFlow: Flow<ShoppingLiveViewerShortClipHotDealOrCouponBadgeInfo?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    // A null badge hides the badge and passes null info. A non-null badge shows it with that info.
    hotDealBadgeInfoFlow.collectLatest { badge ->
        controller.applyHotDealBadgeVisibleFromShortClip(
            visible = badge != null,
            badgeInfo = badge
        )
    }
}

private suspend fun collectSpaceSeekBar(
    pipVisibleFlow: Flow<Boolean>,
    spaceSeekBar: Space
) {
    pipVisibleFlow.collectLatest { pipVisible ->
        spaceSeekBar.visibility = if (pipVisible) View.VISIBLE else View.INVISIBLE
    }
}

private suspend fun collectGroupVisibility(
    isEnabledFlow: Flow<Boolean>,
    groupSearchAndCategory: Group,
) {
    isEnabledFlow.collectLatest { enable ->
        groupSearchAndCategory.applyVisibleIfSet(enable)
    }
}

private suspend fun collectRelatedLiveList(
    relatedLiveListFlow: Flow<Pair<List<ShoppingLiveViewerShortClipRelatedLiveType>, Int>>,
    controller: ShoppingLiveViewerShortClipViewController
) {
    // The pair is split into the related-live types and the selected index.
    relatedLiveListFlow.collectLatest { (types, selectedIndex) ->
        controller.updateRelatedLiveList(types, selectedIndex)
    }
}

private suspend fun collectCategoryItems(
    categoryItemsFlow: Flow<List<ShoppingLiveViewerShortClipCategoryItem>?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    // Null lists are dropped, so the adapter keeps its previous items instead of being cleared.
    categoryItemsFlow.filterNotNull().collectLatest { items ->
        controller.categoriesAdapter.items = items
    }
}

private suspend fun collectSharedUrl(
    sharedUrl: Flow<String?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    // Null values are not filtered here, so onSharedUrl also receives null.
    sharedUrl.collectLatest {
        controller.onSharedUrl(it)
    }
}

private suspend fun collectProductTitle(
    productTitle: Flow<String?>,
    textView: TextView,
) {
    // A null title is skipped, which leaves the text view's previous text.
    productTitle.filterNotNull().collectLatest {
        textView.text = it
    }
}

private suspend fun collectProfileVisible(
    profileVisibleFlow: Flow<String?>,
    controller: ShoppingLiveViewerShortClipViewController,
) {
    // The value is a nullable String, not a Boolean. It goes to bindProfileImage unchanged, null
    // included.
    profileVisibleFlow.collectLatest {
        controller.bindProfileImage(it)
    }
}

private suspend fun collectSwipeEnabled(
    swipeEnabledFlow: Flow<Boolean>,
    viewDescriptionShadow: View,
) {
    // The swipe-enabled flag sets the visibility of the description shadow view.
    swipeEnabledFlow.collectLatest {
        viewDescriptionShadow.applyVisibleIfSet(it)
    }
}
