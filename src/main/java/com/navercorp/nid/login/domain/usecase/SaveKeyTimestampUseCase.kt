/*
 * Stores the key with its two companion values through the service, stamped with
 * NidTimestamp.current() at call time.
 */
package com.navercorp.nid.login.domain.usecase

import com.navercorp.nid.utils.NidTimestamp
import login.service.LoginService

internal class SaveKeyTimestampUseCase(private val repository: LoginService) {
    fun execute(key: String, e: String, n: String) {
        repository.storeTokenWithExpiry(
            key, e, n, NidTimestamp.current()
        )
    }
}
