package com.navercorp.nid.login.info

import com.navercorp.nid.login.api.callback.CastEvent
import com.navercorp.nid.login.api.model.ResponseData

/**
 * @suppress
 */
class LoginInfoCallback(
    private val activity: NidLoginInfoActivity
) : CastEvent(activity) {

    /**
     * Lets the base class handle the result first, then refreshes this activity's view.
     */
    override fun onResult(result: ResponseData) {
        super.onResult(result)

        NidLoginInfoActivity.refreshView(activity)
    }
}
