/*
 * Helpers for Result: a success check, and a suspend wrapper that turns thrown exceptions into
 * Result.Error.
 */
@file:JvmName("ResultKt")

package com.navercorp.android.selective.common.data.source

import java.util.concurrent.CancellationException

fun <T> Result<T>.isSucceeded(): Boolean {
    if (this is Result.Success) {
        // A Success holding null counts as not succeeded.
        return this.data != null
    }
    return false
}

suspend fun <T> suspendRunCatching(block: suspend () -> T): Result<T> {
    return try {
        Result.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.Error(e)
    }
}
