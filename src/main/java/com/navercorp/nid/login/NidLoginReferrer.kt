/*
 * Holds string constants that name where a login was started from. They sit in the companion as
 * const vals, so Java and Kotlin callers read them as static compile-time values. @Keep stops code
 * shrinking from stripping the class. Callers compare or send these exact strings, so a changed
 * value changes what is recorded.
 */
package com.navercorp.nid.login

import androidx.annotation.Keep

@Keep
class NidLoginReferrer {

    companion object {

        // Login Referrer
        const val PROGRAM_HOME = "program_home"
        const val NOW = "now"
        const val SEARCH_HOME_NATIVE_CONTENT = "search_home_native_content"
        const val SHORT_FORM = "short_form"
        const val VIDEO_VIEWER = "video_viewer"
        const val CLOVA = "clova"
        const val NA_DOT = "nadot"
        const val SHOPPING_LIVE = "shopping_live"
        const val SSO = "single_sign_on"
        const val LOGIN_INFO = "login_info"
        const val NORMAL = "normal"
        const val SLIDE_MENU = "slide_menu"
        const val NEED_LOGIN_PANEL = "need_login_panel"
        const val BROWSER_MENU_PANEL = "browser_menu_panel"
        const val UNDEFINED = "undefined"
        const val OPEN_MAIN = "open_main"
        const val CARD_SCAN = "card_scan"
        const val FIND_ID = "find_id"
        const val FRIEND_SHARE = "friend_share"
        const val GREEN_DROP = "green_drop"
        const val KEEP = "keep"
        const val LOGIN_INDUCE_NUDGE = "login_induce_nudge"
        const val MEMO = "memo"
        const val IDP_GOOGLE = "idp_google"
        const val IDP_LINE = "idp_line"
        const val IDP_FACEBOOK = "idp_facebook"

        /**
         * Second group: referrers for modal login screens, followed by entry points such as simple
         * login, tutorial, one-time codes and account addition.
         */
        const val MODAL_NORMAL = "modal_normal"
        const val MODAL_SIMPLE_LOGIN = "modal_simple_login"
        const val MODAL_IDP_GOOGLE = "model_idp_google"
        const val MODAL_IDP_LINE = "model_idp_line"
        const val MODAL_IDP_FACEBOOK = "model_idp_facebook"
        const val SIMPLE_LOGIN = "simple_login"
        const val TUTORIAL = "tutorial"
        const val ONE_TIME_PASSWORD = "one_time_password"
        const val ONE_TIME_NUMBER = "one_time_number"
        const val NAVER_APP_SETTINGS = "naver_app_settings"
        const val SEARCH_WINDOW = "search_window"
        const val ADD_ACCOUNT = "add_account"
        /**
         * TAG holds the class name rather than a referrer code like the other constants.
         */
        const val TAG = "NidLoginReferrer"
    }
}
