/*
 * Reports LoginFailType.NONE, saves the given user and login info, stores an empty access token
 * and finally removes the NID cookie, always in that order on the service.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.cookie.NidCookieManager
import nid.login.model.NidLoginInfo
import nid.login.model.NidUserInfo
import login.service.LoginService

internal class ClearLoginStateUseCase(private val repository: LoginService) {
    fun execute(userInfo: NidUserInfo, loginInfo: NidLoginInfo) {
        repository.notifyLoginFailure(LoginFailType.NONE)
        repository.saveLoginInfo(userInfo, loginInfo)
        repository.storeAccessToken("")
        NidCookieManager.getInstance().removeNidCookie()
    }
}
