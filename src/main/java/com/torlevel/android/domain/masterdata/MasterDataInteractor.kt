/*
 * Implements MasterDataUseCase on top of MasterDataRepository and turns each response item into a
 * domain model with toBuilding or toMasterData before callers see it.
 */
package com.torlevel.android.domain.masterdata

import com.torlevel.android.data.masterdata.MasterDataRepository
import com.torlevel.android.data.masterdata.model.response.BuildingItem
import com.torlevel.android.data.masterdata.model.response.MasterDataItem
import com.torlevel.android.domain.masterdata.model.Building
import com.torlevel.android.domain.masterdata.model.MasterData

import io.reactivex.Single

class MasterDataInteractor(
        private val repository: MasterDataRepository
) : MasterDataUseCase {

    /**
     * keyword, limit and skip go straight to the repository, and the emitted list is mapped item
     * by item in the same order.
     */
    override fun getBuildingMasterData(keyword: String, limit: Int, skip: Int): Single<List<Building>> =
           repository.getBuildingNameMasterData(keyword, limit, skip).map(::mapBuildings)

    /**
     * Held as a function value so it can be passed directly to Single.map.
     */
    private val mapMasterData: (MasterDataItem) -> MasterData = {
        it.toMasterData()
    }

    private fun mapBuildings(data: List<BuildingItem>) : List<Building> {
        return data.map { it.toBuilding() }
    }

    override fun getCheckMasterData(): Single<MasterData> =
            repository.getCheckMasterData().map(mapMasterData)

}
