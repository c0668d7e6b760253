/*
 * Models a network call's outcome as a successful body, a failure carrying status code, message
 * and error body, or a thrown error.
 */
package com.navercorp.nid.base.network.response

import androidx.annotation.Keep

@Keep
sealed interface NidApiResult<out T> {

    @Keep
    class Success<T : Any>(val data: T) : NidApiResult<T>

    @Keep
    class Failure<T>(
        val statusCode: Int,
        val message: String?,
        val errorBody: String?,
    ) : NidApiResult<T>

    @Keep
    class Exception<T>(val e: Throwable) : NidApiResult<T>

    companion object
}
