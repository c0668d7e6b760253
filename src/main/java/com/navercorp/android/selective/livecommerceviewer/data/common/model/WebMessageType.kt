/*
 * Web message display kinds, read by Gson from lower-case toast and alert.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

enum class WebMessageType {
    @SerializedName("toast")
    TOAST,
    @SerializedName("alert")
    ALERT,
}
