package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.Observer

/**
 * 변경된 값을 functionDelegate 로 전달하는 Observer.
 * equals/hashCode 는 functionDelegate 기준으로 정의.
 */
internal class ReplayChatObserver<T>(
    private val functionDelegate: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) = functionDelegate(value)
    /**
     * Equality follows the wrapped function, so separate wrappers of one function count as the
     * same observer.
     */
    override fun equals(other: Any?): Boolean =
        other is ReplayChatObserver<*> && functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
