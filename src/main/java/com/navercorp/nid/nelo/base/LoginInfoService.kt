package com.navercorp.nid.nelo.base

/**
 * The logged-in account, read when a log is sent.
 */
interface LoginInfoService {
    fun id(): String?

    fun idNo(): String?
}
