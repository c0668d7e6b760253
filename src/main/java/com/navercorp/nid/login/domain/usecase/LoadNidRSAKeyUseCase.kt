package com.navercorp.nid.login.domain.usecase

import login.service.LoginService
import nid.login.model.LoginConfig

/**
 * The session the device holds now, sent along with a login.
 */
internal class LoadNidRSAKeyUseCase(private val repository: LoginService) {
    fun execute(): LoginConfig = repository.getLoginConfig()
}
