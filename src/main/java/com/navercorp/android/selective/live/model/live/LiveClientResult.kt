/*
 * Client name and description, both nullable but empty strings by default.
 */
package com.navercorp.android.selective.live.model.live

data class LiveClientResult(
    val description: String? = "",
    val name: String? = ""
)
