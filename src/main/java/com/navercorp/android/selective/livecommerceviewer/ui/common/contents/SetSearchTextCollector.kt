/*
 * Wraps setSearchText in a suspend lambda so that it can be used as a flow collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

internal fun ShoppingLiveViewerContentsViewController.setSearchTextCollector(): suspend (String) -> Unit =
    { text ->
        setSearchText(text)
    }
