package com.navercorp.nid.login

import android.app.Activity

/**
 * Ends the SDK browser with the result its caller acts on: 710 after a join with an identity
 * provider account (the caller logs in with the provider), 711 after such an account was updated.
 */
object NidActivityManager {
    const val RESULT_IDP_JOIN_SUCCESS = 710
    const val RESULT_IDP_UPDATE_SUCCESS = 711

    @JvmStatic
    fun finishActivityIDPJoinSuccess(activity: Activity) {
        activity.setResult(RESULT_IDP_JOIN_SUCCESS)
        activity.finish()
    }

    @JvmStatic
    fun finishActivityIDPUpdateSuccess(activity: Activity) {
        activity.setResult(RESULT_IDP_UPDATE_SUCCESS)
        activity.finish()
    }
}
