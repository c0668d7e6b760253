/*
 * Category id and name, both nullable and null by default.
 */
package com.navercorp.android.selective.live.model.live

data class LiveCategoryInfoResult(
    val id: String? = null,
    val name: String? = null
)
