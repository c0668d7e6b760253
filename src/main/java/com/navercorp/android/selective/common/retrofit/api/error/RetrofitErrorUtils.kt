/*
 * Turns a Throwable from a Retrofit call into a RetrofitError and logs it. The RetrofitError
 * carries a status code, a ServiceError code and a display message. handleError and
 * handleErrorForUser run a similar when chain in which connectivity is checked before the
 * exception type, so an offline device reports a network error whatever was thrown. For an
 * HttpException with a non-empty error body, the body is decoded into ApiError by the converter of
 * CommonRetrofit's shared Retrofit instance. The server's code and message then replace the local
 * ones. showErrorToast stands apart and picks its toast only from connectivity.
 */
package com.navercorp.android.selective.common.retrofit.api.error

import android.util.Log

import com.fasterxml.jackson.core.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.model.base.ApiError
import com.navercorp.android.selective.common.retrofit.CommonRetrofit
import com.navercorp.android.selective.common.tools.utils.isOffline
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

object RetrofitErrorUtils {
    private const val TAG = "API_ERROR"

    /**
     * Decodes the error body into ApiError. A null body gives ApiError(), and decoding failures
     * become JSON_PARSE or UNKNOWN with a localized message instead of propagating.
     */
    private fun convertError(response: Response<*>): ApiError {
        val errorBody = response.errorBody() ?: return ApiError()

        val converter: Converter<ResponseBody, ApiError> =
            CommonRetrofit.getRetrofit().responseBodyConverter(ApiError::class.java, arrayOf())

        return try {
            converter.convert(errorBody) ?: ApiError()
        } catch (e: MalformedJsonException) {
            ApiError(
                code = ServiceError.JSON_PARSE.code,
                message = ResourceUtils.getString(R.string.error_parsing_error)
            )
        } catch (e: Exception) {
            ApiError(
                code = ServiceError.UNKNOWN.code,
                message = ResourceUtils.getString(R.string.editor_unknown_error)
            )
        }
    }

    /**
     * Decodes the same way as convertError, but any failure becomes UNKNOWN with the retry-later
     * text meant for users.
     */
    private fun convertUserErrorMessage(response: Response<*>): ApiError {
        val errorBody = response.errorBody() ?: return ApiError()

        val converter: Converter<ResponseBody, ApiError> =
            CommonRetrofit.getRetrofit().responseBodyConverter(ApiError::class.java, arrayOf())

        return try {
            converter.convert(errorBody) ?: ApiError()
        } catch (e: Exception) {
            ApiError(
                code = ServiceError.UNKNOWN.code,
                message = ResourceUtils.getString(R.string.error_retry_later)
            )
        }
    }

    private fun logErrorMessage(
        throwable: Throwable,
        error: RetrofitError
    ) {
        Log.e(
            TAG,
            "stateCode: ${error.statusCode}, errorCode: ${error.errorCode}, message: ${error.message}"
        )
        Log.e(TAG, Log.getStackTraceString(throwable))
    }

    /**
     * Extension form of handleError for call sites that hold a Throwable.
     */
    fun Throwable.convertRetrofitError() = handleError(this)

    fun handleError(throwable: Throwable?): RetrofitError {
        val retrofitError = RetrofitError()
        // A null throwable returns this fresh instance without setting throwable and without
        // logging.
        if (throwable == null) return retrofitError

        retrofitError.throwable = throwable

        // Branches are tried top to bottom and only the first match applies. A throwable that
        // matches none still gets throwable set and is still logged.
        when {
            isOffline() -> {
                retrofitError.statusCode = HttpStatus.NETWORK_ERROR.code
                retrofitError.errorCode = ServiceError.NOT_CONNECTED_NETWORK.code
                retrofitError.message =
                    ResourceUtils.getString(R.string.error_not_connected_to_network)
            }

            throwable is UnknownHostException -> {
                retrofitError.statusCode = HttpStatus.UNKNOWN_HOST.code
                retrofitError.errorCode = ServiceError.UNKNOWN_HOST.code
                retrofitError.message = ResourceUtils.getString(R.string.error_unknown_host)
            }

            throwable is TimeoutException || throwable is SocketTimeoutException -> {
                retrofitError.statusCode = HttpStatus.TIMEOUT.code
                retrofitError.errorCode = ServiceError.TIMEOUT.code
                retrofitError.message = ResourceUtils.getString(R.string.error_time_out)
            }

            throwable is HttpException -> {
                val response = throwable.response()
                val errorBody = response?.errorBody()
                // contentLength() is -1 when the length is unknown, so such bodies are still
                // decoded and only an explicit 0 skips decoding. A non-null errorBody implies
                // response is non-null, which is why the !! below holds.
                if (errorBody != null && errorBody.contentLength() != 0L) {
                    val errorResponse = convertError(response!!)
                    // Example: a 400 response whose body decodes to an ApiError with code 1400 and
                    // no message yields statusCode 400, errorCode 1400 and the unknown-error text.
                    retrofitError.message =
                        errorResponse.message ?: ResourceUtils.getString(R.string.editor_unknown_error)
                    retrofitError.errorCode = errorResponse.code
                    retrofitError.statusCode = response.code()
                } else {
                    // Without a usable body only the HTTP status is kept. It falls back to
                    // HttpStatus.UNKNOWN when the exception has no response.
                    retrofitError.statusCode =
                        throwable.response()?.code() ?: HttpStatus.UNKNOWN.code
                }
            }

            throwable is JsonParseException -> {
                retrofitError.statusCode = HttpStatus.JSON_PARSE.code
                retrofitError.errorCode = ServiceError.JSON_PARSE.code
                retrofitError.message = ResourceUtils.getString(R.string.error_parsing_error)
            }

            // These exceptions carry their own message, so only the message is set here.
            throwable is GifUploadNotSupportedException || throwable is ImageInvalidException -> {
                retrofitError.message = throwable.message ?: ResourceUtils.getString(R.string.editor_unknown_error)
            }
        }

        logErrorMessage(throwable, retrofitError)
        return retrofitError
    }

    fun handleErrorForUser(throwable: Throwable?): RetrofitError {
        // Because the result starts with the retry-later message, null input and unmatched
        // throwables also return text fit for users.
        val retryLaterMessage = ResourceUtils.getString(R.string.error_retry_later)
        val retrofitError = RetrofitError(
            message = retryLaterMessage
        )
        if (throwable == null) return retrofitError
        retrofitError.throwable = throwable

        // Only offline state and HTTP errors are told apart here. Timeouts, unknown hosts and
        // parse errors keep the retry-later message.
        when {
            isOffline() -> {
                retrofitError.statusCode = HttpStatus.NETWORK_ERROR.code
                retrofitError.errorCode = ServiceError.NOT_CONNECTED_NETWORK.code
                retrofitError.message =
                    ResourceUtils.getString(R.string.error_not_connected_to_network)
            }

            throwable is HttpException -> {
                val response = throwable.response()
                val errorBody = response?.errorBody()
                if (errorBody != null && errorBody.contentLength() != 0L) {
                    val errorResponse = convertUserErrorMessage(response!!)
                    retrofitError.message =
                        errorResponse.message ?: retryLaterMessage
                    retrofitError.errorCode = errorResponse.code
                    retrofitError.statusCode = response.code()
                } else {
                    retrofitError.statusCode =
                        throwable.response()?.code() ?: HttpStatus.UNKNOWN.code
                }
            }
        }

        logErrorMessage(throwable, retrofitError)
        return retrofitError
    }

    fun showErrorToast() {
        if (isOffline()) {
            ToastUtils.show(R.string.network_error)
        } else {
            ToastUtils.show(R.string.error_app_service_retry)
        }
    }
}
