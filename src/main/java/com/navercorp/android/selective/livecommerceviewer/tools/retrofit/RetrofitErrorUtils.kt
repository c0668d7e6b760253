/*
 * Turns any failure from a network call into a RetrofitError with a status code, an optional error
 * code and a user-facing message, then logs it. toRetrofitError() checks connectivity first and
 * then the exception type. For HTTP errors it decodes the error body in parseApiError(), using the
 * sandbox client's Retrofit converter. isNetworkError() gives a yes/no answer from the same
 * connectivity check and a similar set of network exception types.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import android.util.Log

import com.google.gson.JsonParseException
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.ApiError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.HttpStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

import io.socket.engineio.client.EngineIOException

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import retrofit2.HttpException
import retrofit2.Response

internal object RetrofitErrorUtils {
    private const val TAG = "API_ERROR"

    fun toRetrofitError(throwable: Throwable?): RetrofitError {
        val retrofitError = RetrofitError()
        // A null throwable returns an empty RetrofitError without logging.
        throwable ?: return retrofitError

        retrofitError.throwable = throwable
        when {
            // When no network transport is up, every throwable maps to NETWORK_ERROR whatever its
            // type, so this branch must stay first.
            NetworkCallbackHelper.isNoTransportOn() -> {
                retrofitError.statusCode = HttpStatus.NETWORK_ERROR.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.network_error_message)
            }

            throwable is UnknownHostException -> {
                retrofitError.statusCode = HttpStatus.UNKNOWN_HOST.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.unknown_host_error_message)
            }

            throwable is SocketTimeoutException -> {
                retrofitError.statusCode = HttpStatus.SOCKET_TIMEOUT.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.connection_error_message)
            }

            // ConnectException is a subclass of SocketException, so it has to be tested before the
            // SocketException branch or it would get that code instead.
            throwable is ConnectException -> {
                retrofitError.statusCode = HttpStatus.CONNECT_EXCEPTION.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.connection_error_message)
            }

            throwable is SocketException -> {
                retrofitError.statusCode = HttpStatus.SOCKET_EXCEPTION.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.connection_error_message)
            }

            throwable is TimeoutException -> {
                retrofitError.statusCode = HttpStatus.TIMEOUT.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.timeout_error_message)
            }

            throwable is HttpException -> {
                // A body counts as present unless it is null or reports a content length of
                // exactly 0, so an unknown length (-1) still goes through parsing.
                val hasBody =
                    throwable.response()?.errorBody() != null &&
                        throwable.response()!!.errorBody()!!.contentLength() != 0L
                if (hasBody) {
                    val apiError = parseApiError(throwable.response())
                    retrofitError.statusCode = throwable.response()?.code()
                    retrofitError.errorCode = apiError?.errorCode
                    retrofitError.message = apiError?.message ?: ""
                } else {
                    // Example: a 404 with an empty body gives statusCode 404, while errorCode and
                    // message keep their RetrofitError defaults.
                    retrofitError.statusCode = throwable.response()?.code()
                }
            }

            throwable is JsonParseException -> {
                retrofitError.statusCode = HttpStatus.JSON_PARSE.code
                retrofitError.message = ResourceUtils.getStringResource(R.string.json_parse_error_message)
            }

            // Only errorCode -1 and a message are set here, and statusCode keeps its default.
            // Types that match no branch also keep the defaults, apart from the stored throwable.
            throwable is CancellationException -> {
                retrofitError.errorCode = -1
                retrofitError.message = throwable.message
                    ?: "CancellationException"
            }
        }
        logError(throwable, retrofitError)
        return retrofitError
    }

    private fun parseApiError(response: Response<*>?): ApiError? {
        // With no error body this returns a new ApiError() rather than null.
        val errorBody = response?.errorBody() ?: return ApiError()
        // Uses the sandbox client's converter for every HTTP error body and creates that client
        // through its lazy getRetrofit() if needed. A converter failure is swallowed and yields a
        // fresh ApiError().
        val converter = ShoppingLiveViewerSandBoxRetrofit.getRetrofit()
            .responseBodyConverter<ApiError>(ApiError::class.java, arrayOfNulls(0))
        return try {
            converter.convert(errorBody)
        } catch (e: Throwable) {
            ApiError()
        }
    }

    private fun logError(
        throwable: Throwable,
        retrofitError: RetrofitError
    ) {
        Log.e(
            TAG,
            "stateCode: ${retrofitError.statusCode}," +
                " errorCode: ${retrofitError.errorCode}," +
                " message: ${retrofitError.message}"
        )
        Log.e(TAG, Log.getStackTraceString(throwable))
    }

    fun isNetworkError(throwable: Throwable?): Boolean {
        // Unlike toRetrofitError(), this also counts EngineIOException, and it does not count
        // JsonParseException, HttpException or CancellationException.
        val isNoTransport = NetworkCallbackHelper.isNoTransportOn()
        if (isNoTransport) {
            return true
        }
        return when (throwable) {
            is UnknownHostException,
            is SocketTimeoutException,
            is ConnectException,
            is SocketException,
            is TimeoutException,
            is EngineIOException -> true

            else -> false
        }
    }
}
