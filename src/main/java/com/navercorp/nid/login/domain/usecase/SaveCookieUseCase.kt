/*
 * Saves NID cookies from a login config only when its session key, nid and nidAuth are all
 * present.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.NidAppContext
import cookie.CookieStore
import nid.login.model.LoginConfig
import login.service.LoginService

internal class SaveCookieUseCase(private val repository: LoginService) {
    fun execute(loginConfig: LoginConfig?) {
        val sessionKey = loginConfig?.sessionKey ?: return
        val nid = loginConfig.nid ?: return
        val nidAuth = loginConfig.nidAuth ?: return

        // Each value must exceed four characters. For example, nid "abcd" (length 4) skips saving.
        // A null config or field already returned above.
        if (nidAuth.length > 4 && nid.length > 4 && sessionKey.length > 4) {
            val context = NidAppContext.ctx
            val store = CookieStore(context)
            store.saveCookies(nidAuth, nid, sessionKey)
        }
    }
}
