/*
 * Links a content item, by its type and numeric id, to creation and update times kept as plain
 * strings.
 */
package com.navercorp.android.selective.live.model.live

import com.navercorp.android.selective.live.model.live.authority.LiveContentType

data class Mapping(
    val contentType: LiveContentType,
    val contentId: Int,
    val createdAt: String,
    val updatedAt: String,
)
