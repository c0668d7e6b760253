/*
 * Handles a login start in two independent steps, each guarded by a flag on the login type:
 * broadcasting the start, then setting the client secret.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import login.service.LoginService

internal class SaveLoginResultUseCase(private val repository: LoginService) {
    fun execute(id: String, loginType: LoginType, broadcastSender: NidBroadcastSender) {
        if (loginType.isSaveResult) {
            broadcastSender.sendLoginStarted(id)
        }
        if (loginType.isSimpleLogin) {
            // The secret is the id as returned by NaverAccount.getRidOfNaverEmail, not the raw id.
            val secret = NaverAccount.getRidOfNaverEmail(id)
            repository.setClientSecret(secret)
        }
    }
}
