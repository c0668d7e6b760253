/*
 * Forwards each reserve-live result to the API test view model's onFinishReserveLive, ignoring the
 * LiveResult and Boolean pair it receives.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.ui.live.apitest.LiveApiTestViewModel

internal class ApiTestReserveLiveCallback(
    private val viewModel: LiveApiTestViewModel
) : (Pair<LiveResult, Boolean>) -> Unit {
    override operator fun invoke(p1: Pair<LiveResult, Boolean>) = viewModel.onFinishReserveLive()
}
