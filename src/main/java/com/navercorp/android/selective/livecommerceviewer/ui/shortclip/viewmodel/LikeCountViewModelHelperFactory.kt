/*
 * Singleton factory that builds and returns a new ShoppingLiveViewerLikeCountViewModelHelper on
 * every call rather than sharing one instance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.ui.common.like.ShoppingLiveViewerLikeCountViewModelHelper

internal object LikeCountViewModelHelperFactory : () -> ShoppingLiveViewerLikeCountViewModelHelper {
    override fun invoke(): ShoppingLiveViewerLikeCountViewModelHelper {
        return ShoppingLiveViewerLikeCountViewModelHelper()
    }
}
