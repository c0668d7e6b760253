/*
 * Suspends while the service revokes the token for the given client id.
 */
package com.navercorp.nid.login.domain.usecase

import login.service.LoginService

internal class SuspendUpdateUseCase(private val repository: LoginService) {
    suspend fun execute(clientId: String) {
        repository.revokeToken(clientId)
    }
}
