/*
 * Gson maps the JSON field value to a nullable subscription flag.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

data class ShoppingLiveViewerSubscribeResult(
    @SerializedName("value")
    val isSubscribe: Boolean?
)
