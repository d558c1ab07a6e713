/*
 * Holds one courier rate option parsed by Gson. It carries the provider identity, the rate, its
 * discounts and costs, delivery days, the accepted weight range and cash-on-delivery fee details.
 */
package com.torlevel.android.domain.order.shipping.model

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Several JSON keys differ from their property names: slug_name maps to provider_key,
 * cod_admin_fee to codFee and cod_admin_fee_rounding to adminCodFeeRounding, while finalRate keeps
 * its camel case. A property can be renamed safely only if its SerializedName stays unchanged. The
 * three COD fee fields are nullable, so a missing value arrives as null, whereas missing numeric
 * or boolean fields read as 0 or false.
 */
data class OptionShipperItem(

   @SerializedName("name")
   var name: String,

   @SerializedName("slug_name")
   var provider_key: String,

   @SerializedName("logo_url")
   var logo_url: String,

   @SerializedName("rate_id")
   var rate_id: Int = 0,

   @SerializedName("rate_name")
   var rate_name: String,

   @SerializedName("finalRate")
   var finalRate: Int = 0,
   @SerializedName("insuranceRate")
   var insuranceRate: Int = 0,
   @SerializedName("compulsory_insurance")
   var compulsory_insurance: Int = 0,

   @SerializedName("min_day")
   var min_day: Int = 0,
   @SerializedName("max_day")
   var max_day: Int = 0,

   @SerializedName("provider_discount")
   var provider_discount: Int = 0,

   @SerializedName("provider_cost")
   var provider_cost: Double = 0.toDouble(),
   @SerializedName("platform_discount")
   var platform_discount: Double = 0.toDouble(),
   @SerializedName("shipping_cost")
   var shipping_cost: Double = 0.toDouble(),

   @SerializedName("_s")
   var _s: String,

   @SerializedName("use_insurance")
   var use_insurance: Boolean = false,

   @SerializedName("min_weight")
   var minWeight: Int = 0,

   @SerializedName("max_weight")
   var maxWeight: Int = 0,

   @SerializedName("is_cod")
   var isCod: Boolean = false,

   @SerializedName("cod_admin_fee")
   var codFee: Double? = null,

   @SerializedName("cod_admin_fee_rounding")
   var adminCodFeeRounding: Double? = null,

   @SerializedName("cod_admin_fee_rounding_insurance")
   var codAdminFeeRoundingInsurance: Double? = null
) : Model()
