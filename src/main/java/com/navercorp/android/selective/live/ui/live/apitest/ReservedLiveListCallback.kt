/*
 * Wraps a lambda taking a reserved-live list result as a named function type, passing each invoked
 * result straight to that lambda.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

internal class ReservedLiveListCallback(
    private val action: (BaseLiveListResult<LiveResult>) -> Unit,
) : (BaseLiveListResult<LiveResult>) -> Unit {

    override fun invoke(result: BaseLiveListResult<LiveResult>) {
        action(result)
    }
}
