/*
 * Room DAO for the category table that also fulfils the generic RxLocalDb contract. Room generates
 * the annotated queries; reads return Singles, while the write methods run synchronously and so
 * must be called off the main thread. The cache checks are hard-coded: the table counts as cached
 * once any row exists and never expires, while single items are never cached and always expired.
 */
package com.torlevel.android.data.category.local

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
abstract class CategoryDao : RxLocalDb<CategoryEntity> {
    @Query("SELECT * FROM category")
    abstract override fun getList(): Single<List<CategoryEntity>>

    @Query("SELECT * FROM category WHERE id = :intId")
    abstract override fun get(intId: Int?): Single<CategoryEntity>

    @Update
    abstract override fun update(vararg models: CategoryEntity)

    /**
     * REPLACE turns this into an upsert: a row with the same id is replaced by the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg models: CategoryEntity)

    @Delete
    abstract override fun remove(vararg models: CategoryEntity)

    @Query("DELETE FROM category WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    @Query("DELETE FROM category")
    abstract override fun removeAll()

    /**
     * Room stores Boolean as an integer, so 1 means selected.
     */
    @Query("SELECT * FROM category WHERE selected = 1")
    abstract fun getSelectedCategories(): Single<List<CategoryEntity>>

    /**
     * Top-level rows hold "" here when the API gave no parentId (see fromItem), so roots can be
     * fetched with "".
     */
    @Query("SELECT * FROM category WHERE parentId = :parentCategoryId")
    abstract fun getCategoriesByParent(parentCategoryId: String): Single<List<CategoryEntity>>

    /**
     * Always false, so no single item is reported as cached.
     */
    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(false)
    }

    /**
     * Reads the whole table on the io scheduler; an empty table gives false and one or more rows
     * give true.
     */
    override fun isCached(): Single<Boolean> {
        return getList().subscribeOn(Schedulers.io())
            .map { it.isNotEmpty() }
    }

    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * The table as a whole never reports itself expired.
     */
    override fun isCacheExpired(): Single<Boolean> {
        return Single.just(false)
    }
}
