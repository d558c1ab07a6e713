/*
 * Room generates the SQL methods, and only isCached reads the table. The other checks return
 * constants, so the stored list never counts as expired, no single bank counts as cached, and
 * every single bank counts as expired.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenbevex.nucleo.data.RxLocalDb
import io.reactivex.Single

/** The bank list, kept once loaded; the table counts as cached while it has a row. */
@Dao
abstract class BankDao : RxLocalDb<BankEntity> {
    @Query("SELECT * FROM bank")
    abstract override fun getList(): Single<List<BankEntity>>

    /**
     * Room's Single fails with EmptyResultSetException when no row matches, instead of emitting
     * null.
     */
    @Query("SELECT * FROM bank WHERE id = :intId")
    abstract override fun get(intId: Int?): Single<BankEntity>

    /**
     * With REPLACE, saving a bank whose id is already stored overwrites that row, so a reloaded
     * list needs no delete first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg models: BankEntity)

    @Update
    abstract override fun update(vararg models: BankEntity)

    @Delete
    abstract override fun remove(vararg models: BankEntity)

    @Query("DELETE FROM bank WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    @Query("DELETE FROM bank")
    abstract override fun removeAll()

    override fun isCached(): Single<Boolean> = getList().map { it.isNotEmpty() }

    override fun isCacheExpired(): Single<Boolean> = Single.just(false)

    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> = Single.just(false)

    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> = Single.just(true)
}
