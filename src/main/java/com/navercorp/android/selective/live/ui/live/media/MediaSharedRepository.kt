/*
 * Implements MediaRepository on top of the Room MediaDao obtained from MediaRoomDb. Read methods
 * return the DAO's LiveData unchanged. Write methods pass the DAO's Completable or Single through
 * the request() extension before returning it. Video selection is kept exclusive: selecting a
 * video first clears the selected flag on all media of that asset type.
 */
package com.navercorp.android.selective.live.ui.live.media

import androidx.lifecycle.LiveData
import androidx.room.Transaction
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.model.live.room.studio.MediaDao
import com.navercorp.android.selective.live.model.live.room.studio.MediaRoomDb
import io.reactivex.Completable
import io.reactivex.Single

class MediaSharedRepository : MediaRepository {

    /**
     * Fetched at construction, so MediaRoomDb must already be usable when a repository is created.
     */
    private val mediaDao: MediaDao = MediaRoomDb.getDatabase().getMediaDao()

    override fun loadMediaList(): LiveData<List<Media>> {
        return mediaDao.getAllMedia()
    }

    override fun loadMediaListIsSelected(): LiveData<List<Media>> {
        return mediaDao.getAllMediaIsSelected()
    }

    override fun loadMediaListIsChecked(): LiveData<List<Media>> {
        return mediaDao.getAllMediaIsChecked()
    }

    override fun addMediaList(data: List<Media>): Completable {
        // fromAction defers the insert until the returned Completable is subscribed, instead of
        // running it when addMediaList is called.
        return Completable.fromAction {
            mediaDao.insertMediaList(data)
        }.request()
    }

    /**
     * Writes geometry, selection, select time and text data by id. Both toast flags are stored as
     * false whatever the incoming media holds, so every update resets them.
     */
    override fun updateMedia(media: Media): Completable {
        return mediaDao.updateMedia(
            id = media.id,
            width = media.width,
            height = media.height,
            posX = media.posX,
            posY = media.posY,
            scale = media.scale,
            rotation = media.rotation,
            isSelected = media.isSelected,
            selectTime = media.selectTime,
            needShowCopyrightToast = false,
            animatedTextData = media.animatedTextData,
            needShowOverlayAttachToast = false
        ).request()
    }

    override fun deleteMedia(data: Media): Completable {
        return mediaDao.delete(data).request()
    }

    override fun deletedIsCheckedMedia(): Completable {
        // Reads the edit-checked rows first, then hands that result to deleteMediaList. Only rows
        // checked at the moment of the read are removed.
        return mediaDao.getAllEditChecked().flatMapCompletable {
            mediaDao.deleteMediaList(it)
        }.request()
    }

    override fun getAllSelected(isSelected: Boolean): Single<List<Media>> {
        return mediaDao.getAllIsSelected(isSelected).request()
    }

    override fun updateAll(list: List<Media>): Completable {
        return mediaDao.updateAll(list).request()
    }

    @Transaction
    override fun updateIsSelected(isSelected: Boolean, id: Long, assetType: Int) {
        // assetType is compared with the AssetType ordinal, so callers must pass that ordinal.
        // Example: selecting video id 7 while video id 3 is selected clears the flag on every
        // video, 3 included, then sets it on 7. Deselecting, or selecting a non-video, only
        // touches the given id.
        if (assetType == AssetType.VIDEO.ordinal && isSelected) {
            updateAllSelectedWhereAssetType(false, assetType)
            mediaDao.updateIsSelected(isSelected, id)
        } else {
            mediaDao.updateIsSelected(isSelected, id)
        }
    }

    /**
     * Runs on the caller's thread, like updateIsSelected itself, since it returns nothing to
     * subscribe to.
     */
    private fun updateAllSelectedWhereAssetType(isSelected: Boolean, type: Int) {
        mediaDao.updateAllSelectedWhereAssetType(isSelected, type)
    }

    override fun updateAllEditChecked(isChecked: Boolean): Completable {
        return mediaDao.updateAllChecked(isChecked).request()
    }

    override fun updateAllSelected(isSelected: Boolean): Completable {
        return mediaDao.updateAllSelected(isSelected).request()
    }

    override fun updateEditClick(isChecked: Boolean, id: Long): Completable {
        return mediaDao.updateEditClick(isChecked, id).request()
    }

    override fun updateAllViewType(viewType: LiveStudioStatus): Completable {
        // The DAO stores the enum's ordinal, so reordering LiveStudioStatus constants changes what
        // stored values mean.
        return mediaDao.updateViewType(viewType.ordinal).request()
    }

    override fun initStateAll(): Completable {
        return mediaDao.initAll().request()
    }
}
