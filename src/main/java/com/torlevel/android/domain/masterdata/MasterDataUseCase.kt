/*
 * Declares master data lookups: a paged building search by keyword, and a single master data
 * check, both as Single.
 */
package com.torlevel.android.domain.masterdata

import com.torlevel.android.domain.masterdata.model.Building
import com.torlevel.android.domain.masterdata.model.MasterData

import io.reactivex.Single

interface MasterDataUseCase {
    fun getBuildingMasterData(keyword: String, limit: Int, skip: Int): Single<List<Building>>
    fun getCheckMasterData(): Single<MasterData>
}
