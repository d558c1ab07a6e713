/*
 * Room DAO for the filter table. The generated queries handle inserts, updates, deletes and reads,
 * while fixed answers cover most cache checks. Only isCached looks at the stored data.
 */
package com.torlevel.android.data.catalog.filter.local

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
abstract class FilterDao : RxLocalDb<FilterEntity> {

    /**
     * Always reports that the whole cache is fresh.
     */
    override fun isCacheExpired(): Single<Boolean> {
        return Single.just(false)
    }

    /**
     * Always reports every single item as expired, whatever the ids.
     */
    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * Loads all rows on the io scheduler and returns true when there is at least one row. An empty
     * table gives false.
     */
    override fun isCached(): Single<Boolean> {
        return getList()
            .subscribeOn(Schedulers.io())
            .map { it.isNotEmpty() }
    }

    /**
     * Always false, so no single item ever counts as cached.
     */
    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(false)
    }

    @Query("DELETE FROM filter")
    abstract override fun removeAll()

    /**
     * With a null intId, the SQL comparison id = NULL matches no rows, so nothing is deleted.
     */
    @Query("DELETE FROM filter WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    /**
     * A row whose id already exists is replaced rather than causing a conflict error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg entities: FilterEntity)

    @Update
    abstract override fun update(vararg entities: FilterEntity)

    @Delete
    abstract override fun remove(vararg entities: FilterEntity)

    @Query("SELECT * FROM filter WHERE id = :intId")
    abstract override fun get(intId: Int?): Single<FilterEntity>

    @Query("SELECT * FROM filter")
    abstract override fun getList(): Single<List<FilterEntity>>
}
