/*
 * Maps a failure to a toast. A null throwable or any unmatched type shows the default message. A
 * CommentError shows its code's string or its own message. Unknown host, connection and HTTP
 * failures show the network error string.
 */
package com.navercorp.android.selective.common.retrofit.api.error

import androidx.annotation.StringRes
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import java.net.ConnectException
import java.net.UnknownHostException
import retrofit2.HttpException

object CommentErrorUtils {
    fun handleError(throwable: Throwable?, @StringRes defaultErrorMessage: Int = R.string.editor_unknown_error) {
        if (throwable == null) {
            ToastUtils.show(defaultErrorMessage)
        } else if (throwable is CommentError) {
            val code = CommentErrorCode.find(throwable.code)
            // A recognised code with a string resource wins. Otherwise the server message is
            // shown, or an empty string when that message is null.
            if (code !== CommentErrorCode.UNKNOWN && code.strId != null) {
                ToastUtils.show(code)
            } else {
                ToastUtils.show(throwable.message ?: "")
            }
        } else if (throwable is UnknownHostException || throwable is ConnectException || throwable is HttpException) {
            ToastUtils.show(R.string.network_error)
        } else {
            ToastUtils.show(defaultErrorMessage)
        }
    }
}
