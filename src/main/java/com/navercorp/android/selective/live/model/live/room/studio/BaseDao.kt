/*
 * Generic Room DAO base giving insert, update and delete for an entity type T. With the REPLACE
 * strategy, inserting a row whose primary key already exists overwrites that row. The Completable
 * and Single results do nothing until subscribed, while insertAll returns nothing and runs
 * directly on the calling thread.
 */
package com.navercorp.android.selective.live.model.live.room.studio

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Single

interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: T): Completable

    /**
     * Emits the row id Room assigns to the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWithId(data: T): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllCompletable(list: List<T>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data: T): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAll(data: List<T>): Completable

    @Delete
    fun delete(vararg data: T): Completable
}
