package com.navercorp.nid.login.api

/**
 * The kind of a login request. isSaveResult: the login state and cookies are kept and the start is
 * broadcast; isSimpleLogin: the id is kept as a simple-login account with its token.
 */
enum class LoginType(val value: String, val isSaveResult: Boolean, val isSimpleLogin: Boolean) {
    NONE("none", false, false),
    NORMAL("normal", true, false),
    AUTO("auto", true, true),
    TOKEN("token", true, true),
    GET_TOKEN("get_token", true, true),
    GET_TOKEN_NOCOOKIE("get_token_nocookie", false, true),
    SNS_LOGIN("sns", true, false),
    XID("xid", false, false),
}
