package com.navercorp.nid.login

import com.navercorp.nid.login.network.repository.NidRepository
import login.service.LoginService

/**
 * The one repository the login screens share.
 */
object LoginDependencyContainer {
    @JvmStatic
    var repository: LoginService = NidRepository()
}
