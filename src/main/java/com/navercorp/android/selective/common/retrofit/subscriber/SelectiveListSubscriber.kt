/*
 * Feeds paged list responses into a shared SelectiveListRepository. A non-empty list stores the
 * response's next cursor and passes the response to onResponse. A null response or an empty list
 * ends paging and calls onListEmpty. onError and onComplete both call repository.finish, which
 * clears loading so the next requestList can run.
 */
package com.navercorp.android.selective.common.retrofit.subscriber

import android.util.Log

import com.navercorp.android.selective.common.model.base.SelectiveBaseResponse
import com.navercorp.android.selective.common.tools.Logger

import io.reactivex.subscribers.DisposableSubscriber

abstract class SelectiveListSubscriber<T : SelectiveBaseResponse<*>>(
    val repository: SelectiveListRepository,
    private val tag: String = TAG,
    private val methodName: String = "",
    private val anyMessage: String = ""
): DisposableSubscriber<T>() {
    
    abstract fun onResponse(result: T)
    abstract fun onListEmpty()
    
    private fun sendLogger(t: Throwable?) {
        Logger.wWithNelo(tag, t, methodName, anyMessage)
    }
    
    /**
     * In the non-empty case, hasNext is true only when next has non-blank text. For example, next
     * = " " gives hasNext false. The loading flag is left for onComplete or onError to clear.
     * Exceptions from onResponse are logged, not rethrown.
     */
    override fun onNext(result: T?) {
        when {
            result != null && !result.list.isNullOrEmpty() -> {
                repository.apply {
                    next = result.next
                    hasNext = result.next.isNullOrBlank().not()
                }
                try {
                    onResponse(result)
                } catch (e: Exception) {
                    Logger.wWithNelo(tag, Log.getStackTraceString(e))
                }
            }
            else -> {
                // The empty case clears loading here, without waiting for onComplete, so the end
                // of the list is recorded at once.
                repository.hasNext = false
                repository.loading = false
                onListEmpty()
            }
        }
    }
    
    override fun onError(t: Throwable?) {
        sendLogger(t)
        repository.finish()
    }
    
    override fun onComplete() {
        repository.finish()
    }
    
    companion object {
        const val TAG = "SelectiveListSubscriber"
    }
}
