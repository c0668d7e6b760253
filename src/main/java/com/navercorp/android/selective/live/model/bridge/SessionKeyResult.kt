/*
 * Pairs an uploader domain with a delivery domain; both are nullable and default to empty strings.
 */
package com.navercorp.android.selective.live.model.bridge

data class SessionKeyResult(
    val uploaderDomain: String? = "",
    val deliveryDomain: String? = ""
)
