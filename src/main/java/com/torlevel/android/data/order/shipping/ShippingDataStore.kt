/*
 * Serves shipping lookups from the network only. Each method calls the matching ShippingApi
 * endpoint, lifts apiErrorOperator into the Single, then maps the response to its data list.
 * Nothing is stored locally or cached, so every call makes a new request.
 */
package com.torlevel.android.data.order.shipping

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.data.order.shipping.remote.ShippingApi
import com.torlevel.android.domain.order.shipping.model.DataShipperItem
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class ShippingDataStore(api: ShippingApi) : ShippingRepository {
    override val webService: ShippingApi = api

    /**
     * Typed as Nothing?, so this can only ever hold null, and there is no local database behind
     * this store.
     */
    override val dbService: Nothing? = null

    /**
     * The operator is lifted before map, so it sees the whole response before its data field is
     * taken.
     */
    override fun getShippingCouriers(): Single<List<CourierItem>> {
        return webService.getShippingCouriers()
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getCourierServices(courierServiceQueryParam: Map<String, String>): Single<List<CourierServiceItem>> {
        return webService.getCourierServices(courierServiceQueryParam)
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getShipperCourierServices(
            courierShipperServiceQueryParam: Map<String, String>
    ): Single<List<DataShipperItem>> {
        return webService.getShipperCourierServices(courierShipperServiceQueryParam)
                .lift(apiErrorOperator())
                .map { it.data }
    }

    /**
     * Uses the same query map and result type as getShipperCourierServices, but calls the COD
     * endpoint.
     */
    override fun getCourierServicesWithCOD(
            courierShipperServiceQueryParam: Map<String, String>
    ): Single<List<DataShipperItem>> {
        return webService.getCourierServicesWithCOD(courierShipperServiceQueryParam)
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getShippingInvalidWeight(
        courierShipperServiceQueryParam: Map<String, String>
    ): Single<List<DataShipperItem>> {
        return webService.getShippingInvalidWeight(courierShipperServiceQueryParam)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}
