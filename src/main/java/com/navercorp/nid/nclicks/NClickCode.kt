/*
 * Holds fixed dotted string codes with no behaviour, grouped by the prefix before the dot. The
 * first block uses const val and the rest use @JvmField val, which changes how Kotlin and Java
 * callers see them.
 */
package com.navercorp.nid.nclicks

import androidx.annotation.Keep
import kotlin.jvm.JvmField

@Keep
object NClickCode {
    /**
     * Each const val is a compile-time constant, so callers get the string inlined into their own
     * bytecode; after a value here changes, those callers must be rebuilt to see it.
     */
    const val SIMPLE_LOGIN_MODAL_ADD_ID = "modalsso.newaccount"
    const val SIMPLE_LOGIN_MODAL_ID1 = "modalsso.ID1"
    const val SIMPLE_LOGIN_MODAL_ID2 = "modalsso.ID2"
    const val SIMPLE_LOGIN_MODAL_ID3 = "modalsso.ID3"
    const val SIMPLE_LOGIN_MODAL_MENU_DELETE_TOKEN = "modalsso.acclistdel"
    const val SIMPLE_LOGIN_MODAL_MENU_OTN = "modalsso.otncheck"
    const val SIMPLE_LOGIN_MODAL_MENU_SIGN_OUT = "modalsso.signout"
    const val SIMPLE_LOGIN_MODAL_MENU = "modalsso.kebabmenu"
    const val SIMPLE_LOGIN_MODAL_DELETE_TOKEN_POPUP_NEGATIVE = "modalsso.popcnl"
    const val SIMPLE_LOGIN_MODAL_DELETE_TOKEN_POPUP_POSITIVE = "modalsso.popaccdel"
    const val SIMPLE_LOGIN_MODAL_LOGOUT_POPUP_POSITIVE = "modalsso.logoutpopconfirm"
    const val SIMPLE_LOGIN_MODAL_LOGOUT_POPUP_NEGATIVE = "modalsso.logoutpopcnl"
    const val SIMPLE_LOGIN_MODAL_LOGOUT_POPUP_DELETE_TOKEN = "modalsso.popacclistdel"
    const val SIMPLE_LOGIN_MODAL_LOGOUT_POPUP_ONLY_LOGOUT = "modalsso.popsignout"

    /**
     * The modallog codes reuse event names from the log group further down, such as inputID and
     * login, and differ from them only in the prefix.
     */
    const val LOGIN_MODAL_INPUT_ID = "modallog.inputID"
    const val LOGIN_MODAL_INPUT_PW = "modallog.inputPW"
    const val LOGIN_MODAL_LOGIN_BUTTON = "modallog.login"
    const val LOGIN_MODAL_SEARCH_ID = "modallog.searchid"
    const val LOGIN_MODAL_SEARCH_PW = "modallog.searchpass"
    const val LOGIN_MODAL_SIGN_UP = "modallog.signup"
    const val LOGIN_MODAL_MENU_OPEN = "modallog.menuopen"

    const val OTN_MODAL_REFRESH = "modalsso.otnrefresh"

    @JvmField
    val SSI_ACCOUNT_LIST = "ssi.acclist"

    /**
     * The event name acclistdel also appears under the sso and modalsso prefixes, so only the
     * prefix tells these codes apart.
     */
    @JvmField
    val SSI_ACCOUNT_DELETE = "ssi.acclistdel"

    @JvmField
    val SSI_NEW_ACCOUNT = "ssi.newaccount"

    @JvmField
    val SSI_SIMPLE_ACCOUNT_DELETE_ACCEPT = "ssi.accdel"

    @JvmField
    val SSI_SIMPLE_ACCOUNT_DELETE_CANCEL = "ssi.canceldel"

    @JvmField
    val SSI_HELP = "ssi.help"

    @JvmField
    val SSO_SIGN_OUT = "sso.signout"

    @JvmField
    val SSO_ONE_TIME_NUMBER = "sso.otncheck"

    @JvmField
    val SSO_ACCOUNT_LIST = "sso.acclist"

    @JvmField
    val SSO_ACCOUNT_DELETE = "sso.acclistdel"

    @JvmField
    val SSO_NEW_ACCOUNT = "sso.newaccount"

    @JvmField
    val SSO_SIMPLE_ACCOUNT_DELETE_ACCEPT = "sso.accdel"

    @JvmField
    val SSO_SIMPLE_ACCOUNT_DELETE_CANCEL = "sso.canceldel"

    @JvmField
    val SSO_MORE = "sso.more"

    @JvmField
    val SSO_JOIN = "sso.join"

    @JvmField
    val SSO_NAVERCORP = "sso.navercorp"

    @JvmField
    val SSO_HELP = "sso.help"

    @JvmField
    val SSO_GO_BACK = "sso.goback"

    @JvmField
    val LOG_KEYBOARD_OPEN = "log.kbdopen"

    @JvmField
    val LOG_KEYBOARD_CLOSE = "log.kbdclose"

    @JvmField
    val LOG_KEYBOARD_SHOW_KOREAN = "log.character"

    @JvmField
    val LOG_KEYBOARD_SHOW_SYMBOL = "log.symbols"

    @JvmField
    val LOG_LOGIN_BUTTON = "log.login"

    @JvmField
    val LOG_SEARCH_ID = "log.searchid"

    @JvmField
    val LOG_SEARCH_PASSWORD = "log.searchpass"

    @JvmField
    val LOG_SIGN_UP = "log.signup"

    @JvmField
    val LOG_BACK_PRESS = "log.goback"

    @JvmField
    val LOG_INPUT_ID = "log.inputID"

    @JvmField
    val LOG_INPUT_PW = "log.inputPW"

    @JvmField
    val LEN_LOGIN_BUTTON = "len.login"

    @JvmField
    val LEN_SEARCH_ID = "len.searchid"

    @JvmField
    val LEN_SEARCH_PASSWORD = "len.searchpass"

    @JvmField
    val LEN_SIGN_UP = "len.signup"

    @JvmField
    val LEN_FACEBOOK = "len.fblogin"

    @JvmField
    val LEN_LINE = "len.linelogin"

    /**
     * These codes put modal into the event name after the sso prefix instead of using the modalsso
     * prefix of the first block, so sso.modalsignout and modalsso.signout are separate codes.
     */
    @JvmField
    val SSO_MODAL_ACCOUNT_LIST = "sso.modalacclist"

    @JvmField
    val SSO_MODAL_ACCOUNT_DELETE = "sso.modalacclistdel"

    @JvmField
    val SSO_MODAL_MORE = "sso.modalmore"

    @JvmField
    val SSO_MODAL_SIGN_OUT = "sso.modalsignout"

    @JvmField
    val SSO_MODAL_OTN = "sso.modalotncheck"

    @JvmField
    val SSO_MODAL_NEW_ACCOUNT = "sso.modalnewaccount"
}
