package com.navercorp.nid.login

/**
 * The SDK's settings, set by initSdk and by the app.
 */
object LoginDefine {
    @JvmField var SVC: String = "defaultsvc"
    @JvmField var LINK_URL_CKEY: String = ""
    @JvmField var VERSION: String = "7.23.0"
    @JvmField var MANAGING_NNB: Boolean = false
    @JvmField var USE_GROUP_ID: Boolean = false
    @JvmField var IS_TRANSITION_WEBVIEW: Boolean = false
    @JvmField var FORWARD_ENTER_ANIMATION_RES_ID: Int = 0
    @JvmField var FORWARD_EXIT_ANIMATION_RES_ID: Int = 0

    /**
     * The sign-in server: login, logout, token, one-time number and web login/join pages. Its
     * cookies (NID_AUT, NID_SES, NNB) are kept for this address.
     */
    @JvmField var LOGIN_HOST: String = "https://nid.portal.example"

    /**
     * How many simple-login ids the device may keep.
     */
    @JvmField var SIMPLE_LOGIN_MAX_COUNT: Int = 3
}
