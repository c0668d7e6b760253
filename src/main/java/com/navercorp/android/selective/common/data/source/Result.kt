package com.navercorp.android.selective.common.data.source

/**
 * Outcome of an operation: either [Success] with its data or [Error] with the thrown exception.
 */
sealed interface Result<out T> {

    data class Success<out T>(
        val data: T
    ) : Result<T>

    /**
     * Typed as Result<Nothing>, so an Error fits any Result<T>.
     */
    data class Error(
        val exception: Throwable
    ) : Result<Nothing>
}
