/*
 * Declares the shipping operations that callers can request, each returning a Single that emits
 * one list. ShippingInteractor provides the implementation.
 */
package com.torlevel.android.domain.order.shipping

import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.presentation.order.paymentorder.CourierServiceQuery
import com.torlevel.android.presentation.order.paymentorder.CourierShipperServiceQuery

import io.reactivex.Single

interface ShippingUseCase {
   fun getCourierServices(courierShipperServiceQuery: CourierServiceQuery): Single<List<CourierService>>
   /**
    * This method and getCourierServicesWithCod take the same query type and both emit DataShipper
    * items.
    */
   fun getShippingInvalidWeight(courierShipperServiceQuery: CourierShipperServiceQuery): Single<List<DataShipper>>
   fun getCourierServicesWithCod(courierShipperServiceQuery: CourierShipperServiceQuery): Single<List<DataShipper>>
   fun getShippingCouriers(): Single<List<Courier>>
}
