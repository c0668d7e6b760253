/*
 * Wraps the controller's animateSearchBar in a suspend lambda so that a flow of visibility flags
 * can be collected straight into it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

internal fun ShoppingLiveViewerContentsViewController.animateSearchBarCollector(): suspend (Boolean) -> Unit =
    { visible ->
        animateSearchBar(visible)
    }
