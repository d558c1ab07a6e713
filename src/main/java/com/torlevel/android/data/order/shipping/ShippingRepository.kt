/*
 * Declares the shipping lookups that ShippingDataStore fills from the web api: the courier list,
 * per-courier services and three shipper-service queries. Each method returns an RxJava Single, so
 * each call ends with one result or one error. The string map in each lookup is passed on as query
 * parameters.
 */
package com.torlevel.android.data.order.shipping

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.domain.order.shipping.model.DataShipperItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

import retrofit2.http.QueryMap

interface ShippingRepository : BaseRepository {
    val dbService: LocalDb?

    val webService: WebApi?

    fun getShippingCouriers(): Single<List<CourierItem>>

    fun getCourierServices(@QueryMap courierServiceQueryParam: Map<String, String>): Single<List<CourierServiceItem>>

    fun getShipperCourierServices(@QueryMap courierShipperServiceQueryParam: Map<String, String>): Single<List<DataShipperItem>>

    fun getCourierServicesWithCOD(@QueryMap courierShipperServiceQueryParam: Map<String, String>): Single<List<DataShipperItem>>

    fun getShippingInvalidWeight(@QueryMap courierShipperServiceQueryParam: Map<String, String>): Single<List<DataShipperItem>>
}
