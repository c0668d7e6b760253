/*
 * Response that carries an optional external link, empty by default.
 */
package com.navercorp.android.selective.live.model.live

data class BroadcastBannerResponse(
    var externalLink: String? = ""
)
