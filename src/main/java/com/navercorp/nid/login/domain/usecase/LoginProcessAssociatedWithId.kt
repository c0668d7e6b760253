/*
 * Passes three ids from a login answer's user info to the login service's updateUserInfo.
 */
package com.navercorp.nid.login.domain.usecase

import login.service.LoginService
import nid.login.model.NidUserInfo

/**
 * Notes the account an answer named.
 */
internal class LoginProcessAssociatedWithId(private val repository: LoginService) {
    fun execute(userInfo: NidUserInfo) {
        // A missing idNo is sent as an empty string.
        repository.updateUserInfo(userInfo.naverFullId, userInfo.effectiveId, userInfo.idNo.orEmpty())
    }
}
