package com.navercorp.vtech.livesdk.core

/**
 * 아무 일도 하지 않는 동작
 */
internal object NoOpAction2 : () -> Unit {
    /**
     * Fills a () -> Unit parameter without any side effect.
     */
    override fun invoke() {}
}
