/*
 * Room DAO that keeps team_member rows behind the RxLocalDb contract: reads come back as a Single,
 * save replaces any row with the same id, and the cache checks are written here by hand rather
 * than generated by Room. Only the whole-table check looks at stored data; the others return fixed
 * values.
 */
package com.torlevel.android.data.membership.businessowner.teammember.local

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
abstract class TeamMemberDao: RxLocalDb<TeamMemberEntity> {
	@Query("SELECT * FROM team_member")
	abstract override fun getList(): Single<List<TeamMemberEntity>>

	@Query("SELECT * FROM team_member WHERE id = :intId")
	abstract override fun get(intId: Int?): Single<TeamMemberEntity>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	abstract override fun save(vararg models: TeamMemberEntity)

	@Update
	abstract override fun update(vararg models: TeamMemberEntity)

	@Delete
	abstract override fun remove(vararg models: TeamMemberEntity)

	@Query("DELETE FROM team_member WHERE id = :intId")
	abstract override fun remove(intId: Int?)

	@Query("DELETE FROM team_member")
	abstract override fun removeAll()

	/**
	 * Reports cached as soon as at least one row exists, so an empty table gives false; the list
	 * query runs on the io scheduler.
	 */
	override fun isCached(): Single<Boolean> {
		return getList()
			.subscribeOn(Schedulers.io())
			.map { !it.isEmpty() }
	}

	override fun isCacheExpired(): Single<Boolean> {
		return Single.just(false)
	}

	/**
	 * Fixed answers whatever ids are passed: an item always counts as not cached, and the next
	 * method always reports it expired.
	 */
	override fun isItemCached(intId: Int?, strId: String?): Single<Boolean> {
		return Single.just(false)
	}

	override fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean> {
		return Single.just(true)
	}


}
