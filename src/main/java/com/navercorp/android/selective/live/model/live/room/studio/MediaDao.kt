/*
 * Room DAO for the Media table, whose queries are observed as LiveData, read once as Single, or
 * written as Completable or plain calls. insertMediaList assigns increasing `order` values, so the
 * DESC-sorted lists show the newest rows first. updateIsSelected stamps selectTime, and the bulk
 * resets set it back to '0'.
 */
package com.navercorp.android.selective.live.model.live.room.studio

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface MediaDao: BaseDao<Media> {

    @Query("SELECT * FROM Media ORDER BY `order` DESC")
    fun getAllMedia(): LiveData<List<Media>>

    @Query("SELECT * FROM Media WHERE isSelected = :isSelected")
    fun getAllIsSelected(isSelected: Boolean = true): Single<List<Media>>

    /**
     * Returns selected rows by selection time, oldest first, capped at five. Rows whose selectTime
     * was reset to '0' are left out even if isSelected is true.
     */
    @Query("SELECT * FROM Media WHERE isSelected = :isSelected AND selectTime IS NOT '0' ORDER BY selectTime ASC LIMIT 5")
    fun getAllMediaIsSelected(isSelected: Boolean = true): LiveData<List<Media>>

    @Query("SELECT * FROM Media WHERE editCheck = :isChecked")
    fun getAllEditChecked(isChecked: Boolean = true): Single<List<Media>>

    @Query("SELECT * FROM Media WHERE editCheck = :isChecked ORDER BY `order` DESC")
    fun getAllMediaIsChecked(isChecked: Boolean = true): LiveData<List<Media>>

    /**
     * Read inside insertMediaList's transaction to find where the appended rows start.
     */
    @Query("SELECT MAX(`order`) FROM Media")
    fun getMaxOrder(): Long

    /**
     * selectTime defaults to the time of the call and becomes the sort key for
     * getAllMediaIsSelected.
     */
    @Query("UPDATE or REPLACE Media SET isSelected = :isSelected , selectTime = :selectTime WHERE id = :id")
    fun updateIsSelected(isSelected: Boolean, id: Long, selectTime: Long = System.currentTimeMillis())

    @Query("UPDATE or REPLACE Media SET isSelected = :isSelected , selectTime = '0'")
    fun updateAllSelected(isSelected: Boolean = false): Completable

    /**
     * Unlike the Completable resets, this returns nothing, so Room runs it at once on the calling
     * thread.
     */
    @Query("UPDATE or REPLACE Media SET isSelected = :isSelected , selectTime = '0' WHERE assetType = :assetType")
    fun updateAllSelectedWhereAssetType(isSelected: Boolean = false, assetType: Int)

    @Query("UPDATE or REPLACE Media SET editCheck = :isChecked WHERE id = :id")
    fun updateEditClick(isChecked: Boolean, id: Long): Completable

    @Query("UPDATE or REPLACE Media SET editCheck = :isChecked")
    fun updateAllChecked(isChecked: Boolean = false): Completable

    @Query("UPDATE or REPLACE Media SET type = :type")
    fun updateViewType(type: Int): Completable

    /**
     * Resets every row: view type goes back to NORMAL's ordinal, both checks are cleared,
     * selectTime is zeroed and both toast flags are set to true again.
     */
    @Query("UPDATE or REPLACE Media SET type = :viewType , isSelected = :isSelected , editCheck = :isChecked, selectTime = '0', needShowCopyrightToast = :needShowCopyrightToast, needShowOverlayAttachToast = :needShowOverlayAttachToast")
    fun initAll(isChecked: Boolean = false, isSelected: Boolean = false, viewType: Int = LiveStudioStatus.NORMAL.ordinal, needShowCopyrightToast: Boolean = true, needShowOverlayAttachToast: Boolean = true): Completable

    @Query("""
        UPDATE or REPLACE MEDIA 
        SET width = :width, 
            height = :height, 
            posX = :posX, 
            posY = :posY, 
            scale = :scale, 
            rotation = :rotation , 
            isSelected = :isSelected , 
            selectTime = :selectTime, 
            needShowCopyrightToast = :needShowCopyrightToast, 
            animatedTextData = :animatedTextData,
            needShowOverlayAttachToast = :needShowOverlayAttachToast
        WHERE id = :id""")
    /**
     * animatedTextData passes through MediaTypeConverter and is stored as JSON text.
     */
    fun updateMedia(id: Long, width: Float, height: Float, posX: Float, posY: Float, scale: Float, rotation: Float, isSelected: Boolean, selectTime: Long, needShowCopyrightToast: Boolean, animatedTextData: AnimatedTextData?, needShowOverlayAttachToast: Boolean): Completable

    // Appends the items after the current highest order
    @Transaction
    fun insertMediaList(list: List<Media>) {
        // Reading the max and inserting share one transaction, so the new orders follow the stored
        // ones. For example, a max of 7 with three items gives orders 8, 9 and 10.
        val max : Long = getMaxOrder()
        insertAll(
            list.mapIndexed { index, it ->
                it.copy(order = max + index + 1)
            }
        )
    }

    /**
     * Each given item is matched to its row by primary key.
     */
    @Delete
    fun deleteMediaList(list : List<Media>) : Completable
}
