/*
 * Reads and writes EffectData rows in the EffectDownload table: the whole table, one row by
 * generated id, or one row by resource id or download URL.
 */
package com.navercorp.android.selective.live.effectfilemanager.downloader.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EffectFileDao {
    @Query("SELECT * FROM EffectDownload")
    fun all(): List<EffectData>

    /**
     * With REPLACE, a row whose id already exists is overwritten. The returned Long is the row id,
     * so inserting with id 0 gives back the newly generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(downloads: EffectData): Long

    @Query("DELETE FROM EffectDownload WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM EffectDownload")
    fun deleteAll()

    /**
     * Returns null when no row matches. If several rows share the value, only one of them is
     * returned.
     */
    @Query("SELECT * FROM EffectDownload WHERE resourceId = :resourceId")
    fun findByResourceId(resourceId: String): EffectData?

    @Query("SELECT * FROM EffectDownload WHERE downloadUrl = :downloadUrl")
    fun findByDownloadUrl(downloadUrl: String): EffectData?
}
