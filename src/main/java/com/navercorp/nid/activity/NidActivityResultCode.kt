package com.navercorp.nid.activity

/**
 * Result codes the SDK's activities finish with, beside Activity.RESULT_OK and RESULT_CANCELED.
 */
object NidActivityResultCode {
    const val COMMON_LOGIN = 700
    const val NID_WEB_VIEW_AUTH_FAIL = 730
}
