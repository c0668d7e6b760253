/*
 * Coroutine launch helpers. UI is an alias for Dispatchers.Main. Two deprecated launchers each
 * create a new CoroutineScope that nothing else holds. safeLaunch launches in the receiver scope,
 * adding a handler that logs failures under the given tag.
 */
package com.navercorp.android.selective.common.tools.extension

import com.navercorp.android.selective.common.tools.Logger

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

val UI: MainCoroutineDispatcher = Dispatchers.Main

@Deprecated(
    message = "Use safeLaunch(tag) instead.",
    replaceWith = ReplaceWith("CoroutineScope(UI).launch(block = block)", "kotlinx.coroutines.CoroutineScope", "kotlinx.coroutines.launch")
)
fun launch(block: suspend CoroutineScope.() -> Unit) : Job {
    // Runs on Dispatchers.Default, not on the main thread.
    return CoroutineScope(Dispatchers.Default).launch(block = block)
}

fun CoroutineScope.safeLaunch(
    tag: String,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    val handler = CoroutineExceptionHandler { _, exception ->
        Logger.eWithNelo(tag, "caught exception: ${exception.message}")
    }

    // The handler is added on the right, so it replaces any CoroutineExceptionHandler already in
    // context, and only the exception message is logged, not the stack trace.
    return launch(context + handler, start, block)
}

@Deprecated(
    message = "Use safeLaunch(tag) instead.",
    replaceWith = ReplaceWith("CoroutineScope(UI).launch(block = block)", "kotlinx.coroutines.CoroutineScope", "kotlinx.coroutines.launch")
)
fun ui(block: suspend CoroutineScope.() -> Unit) : Job {
    return CoroutineScope(UI).launch(block = block)
}
