/*
 * Holds one priced courier service and renders it as an Option whose label combines the name, the
 * delivery estimate and the formatted cost.
 */
package com.torlevel.android.domain.order.shipping.model

import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.utils.ContextProvider

import id.co.grosenia.android.R

data class CourierService(
   val providerCode: String,
   private val serviceName: String,
   val serviceCost: Double,
   private val estimationDay: String
) {
   fun toServiceOption(): Option {
      // label_courier_service must take three arguments in this order: service name, estimation
      // day, formatted cost. ContextProvider must be able to supply a context when this runs.
      return Option(providerCode, String.format(ContextProvider.get().getString(R.string.label_courier_service), serviceName, estimationDay, serviceCost.toFormattedCurrencyNumber()), maxOrderAmount = 0.0)
   }
}
