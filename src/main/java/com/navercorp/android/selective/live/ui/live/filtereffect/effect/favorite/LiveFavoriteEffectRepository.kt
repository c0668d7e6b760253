/*
 * Connects LiveEffectResult objects to the favorite-effect table by turning them into
 * LiveFavoriteEffectEntity rows keyed by itemId. The DAO is fetched once per repository from
 * LiveFavoriteEffectRoomDb. Reads come back as the DAO's LiveData, so callers observe changes
 * rather than polling.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.favorite

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectDao
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectEntity
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectRoomDb

class LiveFavoriteEffectRepository {

    /**
     * Resolved at construction, so the database must be obtainable when the repository is created.
     */
    private val favoriteEffectDao: LiveFavoriteEffectDao = LiveFavoriteEffectRoomDb.getDatabase().dao

    fun insert(info: LiveEffectResult) {
        // Results with no itemId are silently ignored, since every row needs one.
        val itemId = info.itemId ?: return
        favoriteEffectDao.insert(
            LiveFavoriteEffectEntity(
                itemId = itemId,
                isFavorite = info.isFavorite,
                isSelectedOnce = info.isSelectedOnce
            )
        )
    }

    fun delete(info: LiveEffectResult) {
        // Only itemId is set here; the other fields take the entity's own defaults.
        val itemId = info.itemId ?: return
        favoriteEffectDao.delete(
            LiveFavoriteEffectEntity(
                itemId = itemId,
            )
        )
    }

    fun deleteAll() {
        // Clears every favorite row, not just those for one item.
        favoriteEffectDao.deleteAll()
    }

    fun getFavoriteEffectList(): LiveData<List<LiveFavoriteEffectEntity>> =
        favoriteEffectDao.getFavoriteEffectList()

}
