/*
 * Receives the outcomes of the pre-start requests: the init configuration, the product
 * configuration, the viewer user, and any init-config error. It is also told when a request starts
 * and finishes. Only onRequestFinished lacks a default body, so every implementer must handle
 * completion, and the product config and the error may arrive as null.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveProductConfigResult

interface IShoppingLiveViewerBeforeStartingCallback {

    fun onRequestStarted() {}

    fun onRequestFinished()

    fun onInitConfigReceived(response: ShoppingLiveInitConfigurationResult) { }

    fun onProductConfigReceived(response: ShoppingLiveProductConfigResult?) { }

    fun onViewerUserReceived(response: ShoppingLiveViewerUserResult) { }

    fun onInitConfigError(error: Throwable?) { }
}
