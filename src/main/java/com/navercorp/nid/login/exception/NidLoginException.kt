package com.navercorp.nid.login.exception

/**
 * SDK 예외
 *
 * @param message 예외 메시지
 */
class NidLoginException(message: String?) : RuntimeException(message)
