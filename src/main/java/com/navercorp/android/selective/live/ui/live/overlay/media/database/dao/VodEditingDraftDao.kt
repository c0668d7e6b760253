/*
 * Room data access for saved drafts in the VodEditingDraft table, keyed by draftPath. It reads
 * drafts for one user or all drafts, and writes single rows or batches.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.navercorp.android.selective.live.ui.live.overlay.media.database.model.VodEditingDraftModel

@Dao
interface VodEditingDraftDao {
    /**
     * SQL equality never matches NULL, so drafts saved without a userId appear only in
     * getAllDraft.
     */
    @Query("SELECT * FROM VodEditingDraft WHERE userId = :userId")
    fun getDraftList(userId : String): List<VodEditingDraftModel>?

    @Query("SELECT * FROM VodEditingDraft")
    fun getAllDraft(): List<VodEditingDraftModel>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: VodEditingDraftModel)

    @Delete
    fun delete(model: VodEditingDraftModel)

    /**
     * Each row in the batch replaces any existing row with the same draftPath.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(modelList: List<VodEditingDraftModel?>)
}
