/*
 * Authority check outcome: success, or an error, no-authority or logout case carrying a message.
 */
package com.navercorp.android.selective.live.model.live.authority

sealed interface AuthorityInfo {


    object Success : AuthorityInfo

    data class Error(val message: String) : AuthorityInfo

    data class NoAuthority(val message: String) : AuthorityInfo

    data class Logout(val message: String) : AuthorityInfo

}
