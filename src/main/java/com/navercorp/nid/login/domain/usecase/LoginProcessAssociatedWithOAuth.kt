/*
 * Registers a simple-login account and stores its access token, but only for a successful simple
 * login that came with a complete token pair.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.network.model.OAuth
import login.service.LoginService
import nid.login.model.NidLoginInfo
import nid.login.model.NidUserInfo

/**
 * Keeps the simple-login token pair of a successful login as the account's.
 */
internal class LoginProcessAssociatedWithOAuth(private val repository: LoginService) {
    fun execute(id: String, loginType: LoginType, loginInfo: NidLoginInfo, userInfo: NidUserInfo, oauth: OAuth?) {
        // If the oauth block, its token or its secret is absent, the call ends before the login
        // result is checked.
        val token = oauth?.token ?: return
        val tokenSecret = oauth.tokenSecret ?: return
        if (loginInfo.isSuccess && loginType.isSimpleLogin) {
            // The account is keyed by the full id, and the same token becomes the stored access
            // token.
            NidAccountManager.addAccount(userInfo.naverFullId, token, tokenSecret)
            repository.storeAccessToken(token)
        }
    }
}
