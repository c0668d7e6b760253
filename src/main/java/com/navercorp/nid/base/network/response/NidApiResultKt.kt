/*
 * Runs a suspending Retrofit call and turns every outcome into a NidApiResult, so callers branch
 * on the result instead of catching exceptions. A response counts as Success only when it is
 * successful and has a non-null body. Otherwise its code, message and error body become a Failure.
 * A thrown HttpException or socket error also becomes a Failure, while a JSON error or any other
 * Throwable becomes an Exception.
 */
@file:JvmName("NidApiResultKt")

package com.navercorp.nid.base.network.response

import androidx.annotation.Keep
import com.navercorp.nid.log.NidLog
import java.net.SocketException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException
import retrofit2.Response

@Suppress("detekt:TooGenericExceptionCaught")
@Keep
suspend fun <T : Any> handleApi(
    execute: suspend () -> Response<T>,
): NidApiResult<T> = try {
    val response = execute()
    val body = response.body()

    // A successful response with a null body, such as a 204, still becomes a Failure carrying its
    // success code.
    if (response.isSuccessful && body != null) {
        NidApiResult.Success(body)
    } else {
        NidApiResult.Failure(
            statusCode = response.code(),
            message = response.message(),
            errorBody = response.errorBody()?.string(),
        )
    }
} catch (e: HttpException) {
    NidLog.d("NidApiResult", "handleApi() | catch HttpException")
    e.printStackTrace()
    NidLog.d("NidApiResult", "handleApi() | ${e.run {  }}")
    NidApiResult.Failure(
        statusCode = e.code(),
        message = e.message(),
        errorBody = null,
    )
} catch (e: SocketTimeoutException) {
    NidLog.d("NidApiResult", "handleApi() | catch SocketTimeoutException")
    e.printStackTrace()
    NidLog.d("NidApiResult", "handleApi() | ${e.run {  }}")
    // Socket errors have no HTTP status, so -1 stands in for it. For example, a timeout yields
    // Failure(-1, "SocketTimeoutException", null).
    NidApiResult.Failure(
        statusCode = -1,
        message = "SocketTimeoutException",
        errorBody = null,
    )
} catch (e: SocketException) {
    NidLog.d("NidApiResult", "handleApi() | catch SocketException")
    e.printStackTrace()
    NidLog.d("NidApiResult", "handleApi() | ${e.run {  }}")
    NidApiResult.Failure(
        statusCode = -1,
        message = "SocketException",
        errorBody = null,
    )
} catch (e: JSONException) {
    NidLog.d("NidApiResult", "handleApi() | catch JSONException")
    e.printStackTrace()
    NidLog.d("NidApiResult", "handleApi() | ${e.run {  }}")
    NidApiResult.Exception(e)
} catch (e: Throwable) {
    NidLog.d("NidApiResult", "handleApi() | catch Exception")
    e.printStackTrace()
    NidLog.d("NidApiResult", "handleApi() | ${e.run {  }}")
    NidApiResult.Exception(e)
}
