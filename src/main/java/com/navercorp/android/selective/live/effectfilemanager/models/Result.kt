/*
 * Holds either an outcome or an error: Success carries a value, and Failure carries a
 * ResultException with a code, a message and a cause. Each accessor reads the side that is present
 * and falls back to a default on the other side. Instances are built through the companion's
 * invoke overloads, so Result(value) wraps a value and Result(errorCode = 5) builds a failure.
 */
package com.navercorp.android.selective.live.effectfilemanager.models

import java.io.Serializable

sealed class Result<out T> : Serializable {

    fun isSuccess(): Boolean = this is Success

    fun getOrNull(): T? = if (this is Success) value else null

    fun getOrElse(defaultValue: @UnsafeVariance T): T {
        return if (this is Success) value else defaultValue
    }

    fun errorCode(): Int {
        // A success reports 0, so 0 means no error. A failure built with all defaults reports -1.
        return if (this is Failure) exception.errorCode else 0
    }

    fun errorMessage(): String? {
        return if (this is Failure) exception.message else null
    }

    fun errorThrowable(): Throwable? {
        return if (this is Failure) exception.throwable else null
    }

    class Success<out T>(internal val value: T) : Result<T>()

    class Failure<out T>(internal val exception: ResultException) : Result<T>()

    companion object {

        /**
         * Calling Result<T>() with no arguments can only match the failure overload, which gives
         * code -1 and a null message and cause.
         */
        operator fun <T> invoke(value: T): Result<T> = Success(value)

        operator fun <T> invoke(
            errorCode: Int = -1,
            errorMessage: String? = null,
            throwable: Throwable? = null,
        ): Result<T> =
            Failure(
                exception = ResultException(
                    errorCode = errorCode,
                    errorMessage = errorMessage,
                    throwable = throwable,
                )
            )
    }

    /**
     * The message is passed to Exception, so errorMessage reads it back through message.
     */
    class ResultException(
        val errorCode: Int = -1,
        errorMessage: String? = null,
        val throwable: Throwable? = null,
    ) : Exception(errorMessage)
}
