/*
 * Gives every ShoppingLiveViewerShortClipRewardsViewModel access to a repository through an
 * extension property.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository

/** Lazily created [ShoppingLiveViewerShortClipRepository]. */
internal val ShoppingLiveViewerShortClipRewardsViewModel.repository: ShoppingLiveViewerShortClipRepository by lazy {
    // The lazy delegate is a single top-level instance, so one repository is created on first
    // access and shared by all view models.
    ShoppingLiveViewerShortClipRepository()
}
