/*
 * Defines one row of table_short_clip_detail, keyed by id. Its object-valued fields are stored as
 * JSON text through ShortClipTypeConverter.
 */
package com.navercorp.android.selective.live.model.live.room.shortclip

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipLiveInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipOpenType
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo

/**
 * The Kotlin defaults apply only when code builds an entity without passing those arguments. Rows
 * loaded by Room take their stored column values instead. Boolean fields are stored as INTEGER 0
 * or 1.
 */
@Entity(tableName = "table_short_clip_detail")
data class ShortClipDetailEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val description: String?,
    val videoInfo: ShortClipVideoInfo?,
    val productList: List<LiveShoppingProductResult>?,
    val openType: ShortClipOpenType? = ShortClipOpenType.PUBLIC,
    val checkedTimeNotice: Boolean? = false,
    val liveInfo: ShortClipLiveInfo?,
    val sendNotification: Boolean? = false,
    val categoryName: String?,
    val createdAt: Long,
    val representProductImage: Boolean
)
