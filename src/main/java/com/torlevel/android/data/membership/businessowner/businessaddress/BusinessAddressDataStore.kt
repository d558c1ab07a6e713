/*
 * Serves business address operations to the repository from the network alone, with no local
 * database. Each method calls the matching BusinessAddressApi request and lifts apiErrorOperator
 * into the chain. Write operations then drop the response with ignoreElement to become
 * Completable, while the list reads unwrap the response's data field.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress

import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequest
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequestWithBuilding
import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem
import com.torlevel.android.data.membership.businessowner.businessaddress.remote.BusinessAddressApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Completable
import io.reactivex.Single

class BusinessAddressDataStore(
    api: BusinessAddressApi
) : BusinessAddressRepository {

    /**
     * Its type is Nothing?, so the only value this field can hold is null and no local storage
     * path exists here.
     */
    override val dbService: Nothing? = null
    override val webService: BusinessAddressApi = api

    /**
     * ignoreElement keeps only success or error, so a caller learns that the add finished but gets
     * no response body.
     */
    override fun addAddress(businessAddressRequest: BusinessAddressRequest): Completable {
        return webService
            .addBusinessAddress(businessAddressRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    /**
     * The map reads data only after apiErrorOperator has run, so the lambda sees only responses
     * that have passed through that operator.
     */
    override fun getAddresses(limit: Int): Single<List<BusinessAddressItem>> {
        return webService
            .getBusinessAddresses(200)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * This follows the same chain as getAddresses, with the keyword sent to the V2 request as
     * well.
     */
    override fun getAddressesV2(keyword: String, limit: Int): Single<List<BusinessAddressItem>> {
        return webService
            .getBusinessAddressesV2(keyword, 200)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun removeAddress(businessAddressId: String): Completable {
        return webService
            .removeBusinessAddress(businessAddressId)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun requestChangePickupAddress(businessAddressRequest: BusinessAddressRequest): Completable {
        return webService
            .requestChangePickupAddress(businessAddressRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun updateAddress(businessAddressId: String, businessAddressRequest: BusinessAddressRequest): Completable {
        return webService
            .updateBusinessAddress(businessAddressId, businessAddressRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun updateRequestChangePickupAddress(businessAddressRequest: BusinessAddressRequestWithBuilding): Completable {
        return webService
            .updateRequestChangePickupAddress(businessAddressRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }
}
