/*
 * Room data access for the location table, fulfilling the RxLocalDb contract: generated queries
 * read, insert, update and delete AddressEntity rows, while the cache checks are written by hand.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.zenbevex.nucleo.data.RxLocalDb

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@Dao
abstract class BusinessAddressDao : RxLocalDb<AddressEntity> {
    @Query("SELECT * FROM location")
    abstract override fun getList(): Single<List<AddressEntity>>

    @Query("SELECT * FROM location WHERE id = :intId")
    abstract override fun get(intId: Int?): Single<AddressEntity>

    /**
     * REPLACE makes saving a row whose key already exists overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg  item: AddressEntity)

    @Update
    abstract override fun update(vararg item: AddressEntity)

    @Delete
    abstract override fun remove(vararg item: AddressEntity)

    @Query("DELETE FROM location")
    abstract override fun removeAll()

    @Query("DELETE FROM location WHERE id = :intId")
    abstract override fun remove(intId: Int?)

    /**
     * Reports no single item as cached whatever ids are passed, so every item lookup counts as a
     * miss.
     */
    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(false)
    }

    /**
     * The table counts as cached once it holds at least one row; the query runs on the io
     * scheduler.
     */
    override fun isCached(): Single<Boolean> {
        return getList()
            .subscribeOn(Schedulers.io())
            .map { it.isNotEmpty() }
    }

    /**
     * A single item is always reported as expired, while the whole-table check below never reports
     * expiry.
     */
    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun isCacheExpired(): Single<Boolean> {
        return Single.just(false)
    }
}
