/*
 * Declares the Retrofit endpoints for master data: two calls to the same check path and a building
 * lookup.
 */
package com.torlevel.android.data.masterdata.remote

import com.torlevel.android.data.masterdata.model.response.BuildingItem
import com.torlevel.android.data.masterdata.model.response.MasterDataItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MasterDataApiClient {
    @GET("checkmaster")
    fun getCheckMasterData(): Single<Response<ApiResponse<MasterDataItem>>>

    /**
     * Hits the same path as getCheckMasterData, but returns a plain Retrofit Call of the bare item
     * instead of a Single of an ApiResponse wrapper.
     */
    @GET("checkmaster")
    fun checkMasterData(): Call<MasterDataItem>

    /**
     * keyword, limit and skip are all non-null, so every request sends all three as query
     * parameters.
     */
    @GET(value = "building")
    fun getBuildingMasterData(
        @Query("keyword") keyword: String,
        @Query("limit") limit: Int,
        @Query("skip") skip: Int
    ): Single<Response<ApiResponse<List<BuildingItem>>>>
}
