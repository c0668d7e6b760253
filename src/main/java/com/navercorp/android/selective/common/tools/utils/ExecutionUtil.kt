package com.navercorp.android.selective.common.tools.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Runs block while holding the mutex; if the mutex is already locked, runs error instead.
suspend fun <T> executeSafely(
        mutex: Mutex,
        block: suspend () -> T,
        error: suspend () -> T
): T {
    // The check and the lock are separate steps, so a caller that passes the check may still
    // suspend inside withLock.
    if (mutex.isLocked) {
        return error()
    }
    return mutex.withLock { block() }
}
