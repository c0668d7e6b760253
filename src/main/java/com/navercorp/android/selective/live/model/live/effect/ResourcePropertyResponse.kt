/*
 * Groups optional resource properties; every field defaults to null.
 */
package com.navercorp.android.selective.live.model.live.effect

import androidx.annotation.Keep

@Keep
data class ResourcePropertyResponse(
    val beauty_v2: DefaultColorFilter? = null,
    var textStyleMenuOnPreviewUrl: String? = null,
    var textStyleMenuOffPreviewUrl: String? = null,
    val template: TemplateInfo? = null,
    val reaction: Reaction? = null,
)
