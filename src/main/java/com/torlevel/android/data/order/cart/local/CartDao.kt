/*
 * Room generates the SQL methods. isCached reads the table and the other three checks return
 * constants, so a stored cart never counts as expired, while single items never count as cached.
 */
package com.torlevel.android.data.order.cart.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenbevex.nucleo.data.RxLocalDb
import io.reactivex.Single

/** The stored cart; a cart counts as held while the table has a row. */
@Dao
abstract class CartDao : RxLocalDb<CartEntity> {
    @Query("SELECT * FROM cart")
    abstract override fun getList(): Single<List<CartEntity>>

    /**
     * As with any Room Single, a missing row ends it with EmptyResultSetException, not null.
     */
    @Query("SELECT * FROM cart WHERE id = :intId")
    abstract override fun get(intId: Int?): Single<CartEntity>

    /**
     * REPLACE overwrites a cart already stored under the same id, shop and products included,
     * since they are columns of that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg models: CartEntity)

    @Update
    abstract override fun update(vararg models: CartEntity)

    @Delete
    abstract override fun remove(vararg models: CartEntity)

    @Query("DELETE FROM cart WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    @Query("DELETE FROM cart")
    abstract override fun removeAll()

    override fun isCached(): Single<Boolean> = getList().map { it.isNotEmpty() }

    override fun isCacheExpired(): Single<Boolean> = Single.just(false)

    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> = Single.just(false)

    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> = Single.just(true)
}
