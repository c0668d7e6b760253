/*
 * Error callback singleton that drops every throwable it receives.
 */
package com.navercorp.vtech.livesdk.core

/**
 * 예외를 무시하는 동작
 */
internal object IgnoreThrowableAction : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
