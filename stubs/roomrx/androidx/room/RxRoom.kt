/*
 * Stand-in for androidx.room:room-rxjava2 (not served at any 2.x version, see the probes): RxRoom.createSingle, which
 * Room's generated DAOs call for queries that return an RxJava 2 Single.
 */
package androidx.room

import io.reactivex.Single
import java.util.concurrent.Callable

object RxRoom {
    /**
     * A Single that runs the query when subscribed: its result, or EmptyResultSetException when the query returns
     * null, or the query's error.
     */
    @JvmStatic
    fun <T> createSingle(callable: Callable<out T>): Single<T> = Single.create { emitter ->
        try {
            val result = callable.call()
            if (result == null) {
                emitter.tryOnError(EmptyResultSetException("Query returned empty result set"))
            } else {
                emitter.onSuccess(result)
            }
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}

/**
 * The error of a Single query that found no row.
 */
class EmptyResultSetException(message: String) : RuntimeException(message)
