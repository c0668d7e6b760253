/*
 * Four constants naming a login outcome, from NONE to TOKEN_EXPIRED.
 */
package com.navercorp.nid.login.api.model

enum class LoginFailType {
    NONE,
    CONNECTION_FAIL,
    LOGIN_FAIL,
    TOKEN_EXPIRED,
}
