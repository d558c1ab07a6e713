/*
 * Defines the contract a business address source must meet: an optional local service, an optional
 * web service and reactive address operations. Writes return Completable and carry no result. The
 * two list reads return a Single of BusinessAddressItem, and the second one also takes a keyword.
 * BusinessAddressDataStore meets this contract through the network alone.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress

import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequest
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequestWithBuilding
import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.Query

interface BusinessAddressRepository : BaseRepository {
    /**
     * It is nullable so an implementation can run without a local database, as
     * BusinessAddressDataStore does by returning null.
     */
    val dbService: LocalDb?
    val webService: WebApi?
    fun addAddress(@Body businessAddressRequest: BusinessAddressRequest): Completable
    fun getAddresses(@Query("limit") limit: Int): Single<List<BusinessAddressItem>>
    fun getAddressesV2(@Query("keyword") keyword: String, @Query("limit") limit: Int): Single<List<BusinessAddressItem>>
    fun removeAddress(@Path("business_address_id") businessAddressId: String): Completable
    fun requestChangePickupAddress(@Body businessAddressRequest: BusinessAddressRequest): Completable
    fun updateAddress(@Path("business_address_id") businessAddressId: String, @Body businessAddressRequest: BusinessAddressRequest): Completable
    fun updateRequestChangePickupAddress(@Body businessAddressRequest: BusinessAddressRequestWithBuilding): Completable
}
