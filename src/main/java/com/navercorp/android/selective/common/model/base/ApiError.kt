/*
 * Holds an error code and message that Gson maps from the errorCode and message JSON fields.
 */
package com.navercorp.android.selective.common.model.base

import com.google.gson.annotations.SerializedName

class ApiError (
    @SerializedName("errorCode") var code: Int = 0,
    @SerializedName("message") var message: String? = ""
)
