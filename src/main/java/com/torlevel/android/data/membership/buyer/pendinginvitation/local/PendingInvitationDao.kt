/*
 * Gives Room access to the pendinginvitation table through the RxLocalDb interface. Reads return
 * Singles, while writes run synchronously on the caller's thread. The cache checks build on these,
 * so isCached reports whether any row exists, while item-level checks never report a hit.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.local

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
abstract class PendingInvitationDao : RxLocalDb<PendingInvitationEntity> {
    @Query("SELECT * FROM pendinginvitation")
    abstract override fun getList(): Single<List<PendingInvitationEntity>>

    @Query("DELETE FROM pendinginvitation")
    abstract override fun removeAll()

    @Query("SELECT * FROM pendinginvitation WHERE id = :intId")
    abstract override operator fun get(intId: Int?): Single<PendingInvitationEntity>

    /**
     * A row whose primary key already exists is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun save(vararg objects: PendingInvitationEntity)

    @Update
    abstract override fun update(vararg objects: PendingInvitationEntity)

    @Delete
    abstract override fun remove(vararg objects: PendingInvitationEntity)

    @Query("DELETE FROM pendinginvitation WHERE id = :intId")
    abstract override fun remove(intId: Int?)
    /**
     * Reads the whole table on the io scheduler: an empty table gives false, and any row gives
     * true.
     */
    override fun isCached(): Single<Boolean> {
            return getList().subscribeOn(Schedulers.io())
                    .map { list -> !list.isEmpty() }
        }
    override fun isCacheExpired(): Single<Boolean> {
            return Single.just(false)
        }

    /**
     * Both item checks are constant, never cached and always expired, so a per-item lookup never
     * counts as a cache hit.
     */
    override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(false)
    }

    override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
        return Single.just(true)
    }
}
