/*
 * Declares the master-data calls that MasterDataDataStore implements: the full check record, and
 * one page of buildings for a keyword.
 */
package com.torlevel.android.data.masterdata

import com.torlevel.android.data.masterdata.model.response.BuildingItem
import com.torlevel.android.data.masterdata.model.response.MasterDataItem
import com.zenbevex.nucleo.data.BaseRepository
import io.reactivex.Single

interface MasterDataRepository : BaseRepository {
    fun getCheckMasterData(): Single<MasterDataItem>
    fun getBuildingNameMasterData(keyword: String, limit: Int, skip: Int): Single<List<BuildingItem>>
}
