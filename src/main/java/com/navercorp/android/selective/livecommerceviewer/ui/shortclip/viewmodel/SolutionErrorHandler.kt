/*
 * Callback that, when invoked, hands the held RetrofitError to the external token manager. It runs
 * onFinished only from the manager's completion lambda, so whether and when it runs is up to the
 * token manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager

internal class SolutionErrorHandler(
    private val error: RetrofitError,
    private val onFinished: () -> Unit,
) : (Unit) -> Unit {

    private fun requestExternalToken(unit: Unit) {
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
            onFinished()
        }
    }

    /**
     * The Unit argument is passed along but not read.
     */
    override fun invoke(unit: Unit) = requestExternalToken(unit)
}
