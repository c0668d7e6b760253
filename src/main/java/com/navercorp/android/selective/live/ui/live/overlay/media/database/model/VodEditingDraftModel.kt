/*
 * Room entity for one saved editing draft, keyed by draftPath. It implements Serializable, so
 * instances can be written with Java serialization.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * userId defaults to null, and such drafts are not returned by VodEditingDraftDao.getDraftList.
 */
@Entity(tableName = "VodEditingDraft")
data class VodEditingDraftModel(
    @field:ColumnInfo(name = "draftPath") @field:PrimaryKey val draftPath: String,
    @field:ColumnInfo(name = "lastModifiedTimeMsec") var lastModifiedTimeMsec: Long,
    @field:ColumnInfo(name = "title") var title: String,
    @field:ColumnInfo(name = "vodDuration") val vodDuration: Long,
    @field:ColumnInfo(name = "thumbnailPath") var thumbnailPath: String,
    @field:ColumnInfo(name = "userId") var userId: String? = null,
) : Serializable {

    @Deprecated("")
    @Ignore
    var enabled = true
}
