package com.navercorp.android.selective.livecommerceviewer.tools.extension

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.zip
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/**
 * 네트워크 통신 래핑 함수
 * @param action 통신
 * @param onFailure 실패 핸들링
 * @param onCancel 취소 핸들링
 */
private suspend fun <T> emitApiResult(
    tag: String,
    neloString: String,
    action: suspend () -> Flow<T>,
    onFailure: ((error: RetrofitError) -> Unit)? = null,
    onCancel: ((error: RetrofitError) -> Unit)? = null,
): Flow<T> {
    // If action() itself throws before returning a flow, catch never sees it and the exception
    // goes to the launching scope instead.
    return action()
        .catch { throwable ->
            val error = RetrofitErrorUtils.toRetrofitError(throwable)
            // Cancellation is logged as info and routed to onCancel, so it is never reported as a
            // failure.
            if (error.throwable is CancellationException) {
                ShoppingLiveViewerLogger.reportInfo(tag, """$tag > API 응답(취소) > $neloString 
응답에러 > statusCode=${error.statusCode}, errorCode=${error.errorCode}, message=${error.message}""")
                onCancel?.invoke(error)
            } else {
                ShoppingLiveViewerLogger.reportFailure(tag, """$tag > API 응답(실패) > $neloString 
응답에러 > statusCode=${error.statusCode}, errorCode=${error.errorCode}, message=${error.message}""", error.throwable)
                onFailure?.invoke(error)
            }
        }
}

/**
 * 네트워크 통신 래핑 함수
 * @param action 통신
 * @param onFailure 실패 핸들링
 * @param onCancel 취소 핸들링
 * @param onSuccess 성공 핸들링
 */
fun <T> CoroutineScope.requestApi(
    tag: String,
    neloString: String,
    action: suspend () -> Flow<T>,
    onSuccess: ((response: T) -> Unit)? = null,
    onFailure: ((error: RetrofitError) -> Unit)? = null,
    onCancel: ((error: RetrofitError) -> Unit)? = null,
): Job = launch {
    // catch only covers upstream, so an exception thrown from onSuccess or the logging is not
    // turned into onFailure.
    emitApiResult(tag, neloString, action, onFailure, onCancel).collectLatest { response ->
        ShoppingLiveViewerLogger.reportDebug(tag, """$tag > API 응답(성공) > $neloString 
응답데이터 > ${response.toJsonString()}""")
        // After a caught error the flow completes without emitting, so onSuccess and onFailure
        // never both run for the same error.
        onSuccess?.invoke(response)
    }
}

/**
 * 네트워크 통신 래핑 함수
 * @param action 통신
 * @param onFailure 실패 핸들링
 * @param onCancel 취소 핸들링
 * @param onSuccess 성공 핸들링
 */
@Deprecated("requestApi 사용해주세요")
fun <T> CoroutineScope.requestApiWithFlow(
    action: suspend () -> Flow<T>,
    onSuccess: ((response: T) -> Unit)? = null,
    onFailure: ((error: RetrofitError) -> Unit)? = null,
    onCancel: ((error: RetrofitError) -> Unit)? = null,
): Job = launch {
    emitApiResultAsFlow(action, onFailure, onCancel).collectLatest {
        onSuccess?.invoke(it)
    }
}

/**
 * 네트워크 통신 래핑 함수
 * @param action 통신
 * @param onFailure 실패 핸들링
 * @param onCancel 취소 핸들링
 */
@Deprecated("emitApiResult 사용")
private suspend fun <T> emitApiResultAsFlow(
    action: suspend () -> Flow<T>,
    onFailure: ((error: RetrofitError) -> Unit)? = null,
    onCancel: ((error: RetrofitError) -> Unit)? = null,
): Flow<T> {
    // Same handling as emitApiResult, but without logging.
    return action()
        .catch { throwable ->
            val error = RetrofitErrorUtils.toRetrofitError(throwable)
            if (error.throwable is CancellationException) {
                onCancel?.invoke(error)
            } else {
                onFailure?.invoke(error)
            }
        }
}

/**
 * 두개의 통신을 동시에 CoroutineScope 에서 동작시키는 함수 API
 * @param actionA 통신A
 * @param actionB 통신B
 * @param onSuccess 성공 핸들링
 * @param onFailureA 통신 A 실패 핸들링
 * @param onFailureB 통신 B 실패 핸들링
 * @param onCancel 취소 핸들링
 * @param transform A,B 결과값 Ar, Br
 */
@Deprecated("emitApiResult 사용해서 변경 예정")
fun <T1, T2, R> CoroutineScope.requestApiWithZip(
    actionA: suspend () -> Flow<T1>,
    actionB: suspend () -> Flow<T2>,
    transform: suspend (Ar: T1, Br: T2) -> R,
    onSuccess: ((response: R) -> Unit)? = null,
    onFailureA: ((error: RetrofitError) -> Unit)? = null,
    onFailureB: ((error: RetrofitError) -> Unit)? = null,
    onCancel: ((error: RetrofitError) -> Unit)? = null,
): Job = launch {
    val flowA = emitApiResultAsFlow(actionA, onFailureA, onCancel)
    val flowB = emitApiResultAsFlow(actionB, onFailureB, onCancel)
    // zip pairs the nth value of each flow and stops when either flow ends. If one request fails,
    // its handler runs and onSuccess is not called for the missing pair.
    flowA.zip(flowB, transform).collectLatest {
        onSuccess?.invoke(it)
    }
}

/**
 * The flow as a StateFlow of scope, started at once, holding initialValue until the first value.
 */
fun <T> Flow<T>.toStateFlow(scope: CoroutineScope, initialValue: T): StateFlow<T> =
    stateIn(scope, SharingStarted.Eagerly, initialValue)

fun <T> Flow<T>.stateInScope(scope: CoroutineScope, initialValue: T): StateFlow<T> =
    toStateFlow(scope, initialValue)

fun <T> LiveData<T>.liveDataToStateFlow(scope: CoroutineScope, initialValue: T): StateFlow<T> =
    asFlow().toStateFlow(scope, initialValue)

/**
 * The flow shared in scope from now on, without replay: collectors get the values emitted while
 * they collect.
 */
fun <T> Flow<T>.toSharedFlow(scope: CoroutineScope): SharedFlow<T> =
    shareIn(scope, SharingStarted.Eagerly)

fun <T> Flow<T>.shareInScope(scope: CoroutineScope): SharedFlow<T> = toSharedFlow(scope)

/**
 * The live data as a flow shared in scope from now on, replaying its latest value to new collectors.
 */
fun <T> LiveData<T>.toScopedFlow(scope: CoroutineScope): SharedFlow<T> =
    asFlow().shareIn(scope, SharingStarted.Eagerly, replay = 1)

/**
 * Runs block with the previous value (null for the first) and each new value.
 */
fun <T, R> Flow<T>.transformWithOld(block: suspend FlowCollector<R>.(old: T?, new: T) -> Unit): Flow<R> = flow {
    var old: T? = null
    collect { new ->
        block(old, new)
        old = new
    }
}

/**
 * Collects the non-null values in scope; a new value cancels the action still running for the
 * previous one.
 */
fun <T : Any> Flow<T?>.collectLatestNonNull(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch {
        filterNotNull().collectLatest(action)
    }

/**
 * Collects the non-null values in the calling coroutine; a new value cancels the action still running
 * for the previous one.
 */
suspend fun <T : Any> Flow<T?>.collectLatestNonNull(action: suspend (T) -> Unit) =
    filterNotNull().collectLatest(action)

/**
 * Runs the action once, with the first non-null value of the flow, in the given scope.
 */
fun <T : Any> Flow<T?>.firstOrNull(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch {
        filterNotNull().firstOrNull()?.let { action(it) }
    }

/**
 * Collects every value in scope; a new value cancels the action still running for the previous one.
 */
fun <T> Flow<T>.collectLatest(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch {
        collectLatest(action)
    }

/**
 * requestApi in scope, with the message as the request's log line and failures (not cancels)
 * passed to onError.
 */
fun <T> requestApiWithDefaults(
    scope: CoroutineScope,
    tag: String,
    message: String,
    onRequest: suspend () -> Flow<T>,
    onComplete: (response: T) -> Unit,
    onError: (error: RetrofitError) -> Unit,
): Job = scope.requestApi(
    tag = tag,
    neloString = message,
    action = onRequest,
    onSuccess = onComplete,
    onFailure = onError,
)

/**
 * An upstream error ends the flow quietly instead of reaching the collector: it is logged, and
 * handed to onError when one is given.
 */
fun <T> Flow<T>.catchError(onError: ((Throwable) -> Unit)?): Flow<T> = catch { throwable ->
    ShoppingLiveViewerLogger.e("Flow", "catchError > ${throwable.message}", throwable)
    onError?.invoke(throwable)
}

/**
 * Runs [action] once, with the first non-null value of [flow] (null if the flow completes without
 * one), in a coroutine of this scope.
 */
fun <T : Any> CoroutineScope.firstOrNull(flow: Flow<T?>, action: suspend (T?) -> Unit): Job = launch {
    action(flow.firstOrNull { it != null })
}
