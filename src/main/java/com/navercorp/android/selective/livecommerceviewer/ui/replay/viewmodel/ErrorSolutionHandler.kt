/*
 * Holds a RetrofitError and a callback, and on invoke hands the error to the external token
 * manager along with a lambda; the callback runs only if and when that manager invokes the lambda.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager

internal class ErrorSolutionHandler(
    private val error: RetrofitError,
    private val callback: () -> Unit
) {
    operator fun invoke(it: Unit) {
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
            callback()
        }
    }
}
