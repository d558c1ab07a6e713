/*
 * Fetches master data in two ways: one call runs a blocking Retrofit Call inside its Single, and
 * the other uses the client's own Single. Both lift the core apiErrorOperator, which yields the
 * response body.
 */
package com.torlevel.android.data.masterdata

import com.torlevel.android.data.masterdata.model.response.BuildingItem
import com.torlevel.android.data.masterdata.model.response.MasterDataItem
import com.torlevel.android.data.masterdata.remote.MasterDataApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

/** Remote-only store: the check-master body is the whole response, so it is read as is. */
class MasterDataDataStore(private val webService: MasterDataApi) : MasterDataRepository {

    /**
     * execute() blocks whichever thread subscribes, so this Single belongs on a background
     * scheduler, and each subscription makes a new request.
     */
    override fun getCheckMasterData(): Single<MasterDataItem> =
        Single.fromCallable { webService.checkMasterData().execute() }.lift(apiErrorOperator())

    override fun getBuildingNameMasterData(keyword: String, limit: Int, skip: Int): Single<List<BuildingItem>> =
        webService.getBuildingMasterData(keyword, limit, skip).lift(apiErrorOperator()).map { it.data.orEmpty() }
}
