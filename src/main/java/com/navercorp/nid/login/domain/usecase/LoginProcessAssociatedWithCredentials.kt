package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.LoginType
import login.service.LoginService
import nid.login.model.NidLoginInfo
import nid.login.model.NidUserInfo

/**
 * Keeps the login state when the login type keeps results (and the caller wants it kept).
 */
internal class LoginProcessAssociatedWithCredentials(private val repository: LoginService) {
    fun execute(isSaveCredentials: Boolean = true, loginType: LoginType, userInfo: NidUserInfo, loginInfo: NidLoginInfo) {
        repository.storeCredentials(userInfo.naverFullId, loginType.value)
        if (isSaveCredentials && loginType.isSaveResult) {
            repository.saveLoginInfo(userInfo, loginInfo)
        }
    }
}
