/*
 * Records the outcome of a login answer with the login service. For login types that keep their
 * result, it also backs up the login state and broadcasts that the login finished.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.api.model.LoginFailType
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import login.service.LoginService
import nid.login.model.NidLoginInfo
import nid.login.model.NidUserInfo

/**
 * After a login answer: a failure is recorded; a kept login is saved and broadcast.
 */
internal class ProcessAfterLoginByLoginType(private val repository: LoginService) {
    fun execute(id: String, loginType: LoginType, loginInfo: NidLoginInfo, userInfo: NidUserInfo, broadcastSender: NidBroadcastSender) {
        if (!loginInfo.isSuccess) {
            // A failed answer stops here, so nothing is backed up or broadcast.
            repository.notifyLoginFailure(LoginFailType.LOGIN_FAIL)
            return
        }
        // A success overwrites any earlier recorded failure with NONE.
        repository.notifyLoginFailure(LoginFailType.NONE)
        if (loginType.isSaveResult) {
            NidLoginManager.backup()
            broadcastSender.sendLoginFinished()
        }
    }
}
