/*
 * Room entity for one row of the EffectDownload table, linking a resource id and a download URL to
 * a stored file path. The default id of 0 lets Room assign the key on insert.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "EffectDownload")
data class EffectData(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    @ColumnInfo(name = "resourceId")
    var resourceId: String? = null,
    @ColumnInfo(name = "downloadUrl")
    var downloadUrl: String? = null,
    @ColumnInfo(name = "filaPath")
    var filaPath: String? = null,
)
