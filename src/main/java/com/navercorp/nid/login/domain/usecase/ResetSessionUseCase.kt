/*
 * Calls initialize on the service first and then resetAuthState.
 */
package com.navercorp.nid.login.domain.usecase

import login.service.LoginService

internal class ResetSessionUseCase(private val repository: LoginService) {
    fun execute() {
        repository.initialize()
        repository.resetAuthState()
    }
}
