/*
 * Binds a channel fragment's view-model flows to its views while the lifecycle owner is at least
 * STARTED. On each start the enclosing pager fragment is looked up by climbing the parent chain,
 * and nothing is collected for that cycle if it is absent. Otherwise one coroutine per flow is
 * launched in the repeatOnLifecycle scope, so all are cancelled on stop and relaunched on the next
 * start. Most flows update the channel fragment, but the drawer-closing and drag-enabled flows act
 * on the pager fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Suspends until the lifecycle is destroyed, as repeatOnLifecycle does, rerunning the block on
 * every start.
 */
suspend fun collectWhenStarted(lifecycleOwner: LifecycleOwner, fragment: ShoppingLiveViewerChannelFragment) {
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Walk up the fragment hierarchy to the enclosing pager fragment
        var parent = fragment.parentFragment
        val parentFragment: ShoppingLiveViewerPagerFragment?
        if (parent == null) {
            logPagerFragmentNotFound(fragment)
            parentFragment = null
        } else {
            // Stops at the first ancestor that is a pager fragment, or at null when the chain runs
            // out.
            while (parent != null && parent !is ShoppingLiveViewerPagerFragment) {
                parent = parent.parentFragment
            }
            parentFragment = parent as? ShoppingLiveViewerPagerFragment
            if (parentFragment == null) {
                logPagerFragmentNotFound(fragment)
            }
        }
        // Leaves only this start cycle's block; the block runs again on the next start.
        if (parentFragment == null) return@repeatOnLifecycle

        // A null viewModel skips these collectors, while the tab collectors below still run.
        fragment.viewModel?.also { viewModel ->
            launch { viewModel.serviceUrl.collectServiceUrl(fragment) }
            launch { viewModel.broadcasterName.collectBroadcasterName(fragment) }
            launch { viewModel.viewerCount.collectViewerCount(fragment) }
            launch { viewModel.drawerVisible.collectDrawerVisible(fragment) }
            launch { viewModel.titleVisible.collectTitle(fragment) }
            launch { viewModel.marginTopAndVisible.collectMarginTopAndVisible(fragment) }
            // Each emitted list is turned into items and submitted to the message adapter.
            launch { viewModel.channelMessages.collectLatest { messages -> submitChannelMessages(fragment, messages) } }
            launch { viewModel.alarmOn.collectAlarmOn(fragment) }
            launch { viewModel.storeUrlExposed.collectStoreUrlExposed(fragment) }
            launch { viewModel.shareDialogUrl.collectShareDialogUrl(fragment) }
            launch { viewModel.storeVisible.collectStoreVisible(fragment) }
            launch { viewModel.marginTopVisible.collectMarginTopVisible(fragment) }
            launch { viewModel.infoVisible.collectInfoVisible(fragment) }
            // These two target the pager fragment found above, which is why collection stops when
            // it is missing.
            launch { viewModel.closeDrawer().collectCloseDrawerEvent(parentFragment) }
            launch { viewModel.dragEnabled.collectDragEnabled(parentFragment) }
        }

        fragment.tabViewModel?.also { channelTabViewModel ->
            launch { channelTabViewModel.tabs.collectTabs(fragment) }
            launch { channelTabViewModel.apiStatus.collectApiStatus(fragment) }
            launch { channelTabViewModel.optionInfo.collectTabOptionInfo(fragment) }
            launch { channelTabViewModel.productPagedList.collectProductPagedList(fragment) }
            launch { channelTabViewModel.livePagedList.collectLivePagedList(fragment) }
            launch { channelTabViewModel.shortClipPagedList.collectShortClipPagedList(fragment) }
            launch { channelTabViewModel.closeDrawer.collectCloseDrawer(parentFragment) }
        }
    }
}

private fun logPagerFragmentNotFound(fragment: ShoppingLiveViewerChannelFragment) {
    // Logs at error level; the NullPointerException is only handed to the logger and is never
    // thrown.
    ShoppingLiveViewerLogger.e(
        "FragmentExtension",
        "findParentFragment > can not find [" + fragment.javaClass.simpleName + " ==> " +
            ShoppingLiveViewerPagerFragment::class.java.simpleName + "]",
        NullPointerException("findParentFragment")
    )
}
