package com.navercorp.nid.login.referrer

/**
 * Where a login request came from, sent with the request for statistics.
 */
data class NidLoginEntryPoint(val type: Type, val detail: String? = null) {
    enum class Type(val value: String) {
        MODAL("modal"),
        BROWSER("browser"),
        SIMPLE_ID_ADD("simple_id_add"),
        LOGIN_INFO("login_info"),
    }
}
