/*
 * Holds a nullable app name and app token, each defaulting to an empty string.
 */
package com.navercorp.android.selective.live.model.bridge

data class ShortFormEditorAuthResult(
    val appName: String? = "",
    val appToken: String? = ""
)
