/*
 * Declares the contract for storing and changing studio media: three methods return LiveData lists
 * to observe (all media, selected media, checked media), and the write methods report their
 * outcome through Rx Completable or Single. updateIsSelected is the only member that returns
 * nothing.
 */
package com.navercorp.android.selective.live.ui.live.media

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.Media
import io.reactivex.Completable
import io.reactivex.Single

interface MediaRepository {

    fun loadMediaList(): LiveData<List<Media>>

    fun loadMediaListIsSelected(): LiveData<List<Media>>

    fun loadMediaListIsChecked(): LiveData<List<Media>>

    fun addMediaList(data: List<Media>): Completable

    fun updateMedia(data: Media): Completable

    fun deleteMedia(data: Media): Completable

    fun deletedIsCheckedMedia(): Completable

    fun getAllSelected(isSelected: Boolean): Single<List<Media>>

    fun updateAll(list: List<Media>): Completable

    /**
     * Unlike the other writers, this one returns no Rx type, so callers cannot observe its
     * completion.
     */
    fun updateIsSelected(isSelected: Boolean, id: Long, assetType: Int)

    fun updateAllEditChecked(isChecked: Boolean): Completable

    fun updateAllSelected(isSelected: Boolean): Completable

    fun updateEditClick(isChecked: Boolean, id: Long): Completable

    fun updateAllViewType(viewType: LiveStudioStatus): Completable

    fun initStateAll(): Completable
}
