/*
 * Room DAO for the search_history table that fills in the RxLocalDb cache contract. The whole list
 * counts as cached once any row exists and never expires. A single item is always reported as
 * expired and not cached. Room generates the query, insert, update and delete methods.
 */
package com.torlevel.android.data.catalog.searchhistory.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenbevex.nucleo.data.RxLocalDb
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@Dao
abstract class SearchHistoryDao: RxLocalDb<SearchHistoryEntity>{

    /**
     * The list cache never expires, however old its rows are.
     */
    override fun isCacheExpired(): Single<Boolean> {
        return Single.just(false)
    }

    /**
     * Runs getList on the io scheduler and reports true as soon as the table has at least one row.
     */
    override fun isCached(): Single<Boolean> {
        return getList()
            .subscribeOn(Schedulers.io())
            .map { !it.isEmpty() }
    }

    /**
     * For any id, or null, an item always counts as expired.
     */
    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * Any id lookup reports that the item is not cached.
     */
    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(false)
    }

    @Query("SELECT * FROM search_history WHERE id = :intId")
    abstract override operator fun get(intId: Int?): Single<SearchHistoryEntity>

    @Query("SELECT * FROM search_history")
    abstract override fun getList(): Single<List<SearchHistoryEntity>>

    @Query("DELETE FROM search_history WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    @Delete
    abstract override fun remove(vararg SearchHistoryEntity: SearchHistoryEntity)

    @Query("DELETE FROM search_history")
    abstract override fun removeAll()

    /**
     * Same statement as remove(intId). SearchHistoryDataStore.deleteSearchHistory calls this one.
     */
    @Query("DELETE FROM search_history WHERE id = :intId")
    abstract fun removeItem(intId: Int?)

    /**
     * REPLACE only comes into play when an entity carries an id that is already stored. Entities
     * with id 0 get new generated keys.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg SearchHistories: SearchHistoryEntity)


    @Update
    abstract override fun update(vararg SearchHistories: SearchHistoryEntity)

}
