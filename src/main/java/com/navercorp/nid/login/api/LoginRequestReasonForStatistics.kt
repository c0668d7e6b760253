package com.navercorp.nid.login.api

/**
 * Why a login request was sent; travels as the "reason" parameter.
 */
enum class LoginRequestReasonForStatistics(val value: String) {
    LOGIN_BUTTON("login_button"),
    SIMPLE_LOGIN("simple_login"),
    AUTO_LOGIN("auto_login"),
    LOGOUT_BUTTON("logout_button"),
    EXPIRED_LOGIN("expired_login"),
}
