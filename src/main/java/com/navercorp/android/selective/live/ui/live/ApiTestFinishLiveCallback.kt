/*
 * Adapts a Unit-taking callback so each invocation calls onFinishLive on the API test view model.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.ui.live.apitest.LiveApiTestViewModel

internal class ApiTestFinishLiveCallback(private val viewModel: LiveApiTestViewModel) : (Unit) -> Unit {
    override operator fun invoke(p1: Unit) = viewModel.onFinishLive()
}
