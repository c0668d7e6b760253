/*
 * Runs the confident-id check callback's base result handling, then refreshes the given login info
 * activity.
 */
package com.navercorp.nid.login.info

import com.navercorp.nid.login.api.callback.CheckConfidentIdCallback
import com.navercorp.nid.login.api.model.ResponseData

/**
 * @suppress
 */
class LoginInfoCallback(
    private val activity: NidLoginInfoActivity
) : CheckConfidentIdCallback(activity) {

    override fun onResult(result: ResponseData) {
        super.onResult(result)

        // This runs after super.onResult returns, so the refresh happens only after the base
        // handling of the result.
        NidLoginInfoActivity.refreshView(activity)
    }
}
