package com.navercorp.nid.login.referrer

/**
 * Where a login request came from, sent with the request for statistics.
 */
data class NidLoginEntryPoint(val type: Type, val detail: String? = null) {
    constructor(referrer: String) : this(Type.values().firstOrNull { it.value == referrer } ?: Type.MODAL, referrer)

    enum class Type(val value: String) {
        MODAL("modal"),
        BROWSER("browser"),
        SIMPLE_ID_ADD("add_account"),
        LOGIN_INFO("login_info"),
    }
}
