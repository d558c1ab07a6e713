/*
 * Turns shipping queries into repository calls and hands back mapped lists wrapped in a Single.
 * Every method follows the same path: the query object becomes a map through toHashMap, the
 * repository call runs, and each item in the result list is converted through ShippingMapper.
 */
package com.torlevel.android.domain.order.shipping

import com.torlevel.android.data.order.shipping.ShippingRepository
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.domain.order.shipping.model.ShippingMapper
import com.torlevel.android.presentation.order.paymentorder.CourierServiceQuery
import com.torlevel.android.presentation.order.paymentorder.CourierShipperServiceQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Single

class ShippingInteractor(
   private val repository: ShippingRepository
) : ShippingUseCase {

   /**
    * Query fields reach the repository only as a map. An empty result list maps to an empty list.
    */
   override fun getCourierServices(courierServiceQuery: CourierServiceQuery): Single<List<CourierService>> {
      return repository.getCourierServices(courierServiceQuery.toHashMap()).map { items ->
         items.map {
            ShippingMapper.courierServiceMapper(it)
         }
      }
   }

   override fun getShippingInvalidWeight(courierShipperServiceQuery: CourierShipperServiceQuery): Single<List<DataShipper>> {
      // Repository errors pass through map untouched, so callers receive them on the Single's
      // error path.
      return repository.getShippingInvalidWeight(courierShipperServiceQuery.toHashMap()).map { items ->
         items.map {
            ShippingMapper.dataShipperMapper(it)
         }
      }
   }

   /**
    * Uses the same dataShipperMapper as getShippingInvalidWeight, so both return the same
    * DataShipper shape. Only the repository endpoint differs.
    */
   override fun getCourierServicesWithCod(courierShipperServiceQuery: CourierShipperServiceQuery): Single<List<DataShipper>> {
      return repository.getCourierServicesWithCOD(courierShipperServiceQuery.toHashMap()).map { items ->
         items.map {
            ShippingMapper.dataShipperMapper(it)
         }
      }
   }

   override fun getShippingCouriers(): Single<List<Courier>> {
      return repository.getShippingCouriers().map { items ->
         items.map {
            ShippingMapper.courierMapper(it)
         }
      }
   }
}
