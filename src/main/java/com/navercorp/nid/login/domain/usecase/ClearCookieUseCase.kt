/*
 * Removes the stored NID cookie first, then calls startLogin on the service with an empty id and
 * LoginType.NONE.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.cookie.NidCookieManager
import login.service.LoginService

internal class ClearCookieUseCase(private val repository: LoginService) {
    fun execute() {
        NidCookieManager.getInstance().removeNidCookie()
        repository.startLogin("", LoginType.NONE)
    }
}
