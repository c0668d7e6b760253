/*
 * Turns an error Response's body into a RetrofitError with the shared Retrofit converter, using an
 * empty RetrofitError when conversion returns null; conversion failures throw IOException.
 */
package com.navercorp.android.selective.common.tools.extension

import com.navercorp.android.selective.common.retrofit.CommonRetrofit
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import java.io.IOException
import retrofit2.Response

@Throws(IOException::class)
fun convertError(response: Response<*>): RetrofitError = response.errorBody().let {
    CommonRetrofit.getRetrofit().responseBodyConverter<RetrofitError>(
        RetrofitError::class.java, arrayOfNulls<Annotation>(0)
    ).convert(it)
} ?: RetrofitError()
