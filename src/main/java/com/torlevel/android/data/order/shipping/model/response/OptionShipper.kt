package com.torlevel.android.data.order.shipping.model.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model
import kotlinx.android.parcel.Parcelize

/**
 * One courier rate as the app keeps it and sends it back with a checkout; the same fields and
 * names as the shipping response's OptionShipperItem, all of them optional.
 */
@Parcelize
data class OptionShipper(
    @SerializedName("name") var name: String? = null,
    @SerializedName("slug_name") var provider_key: String? = null,
    @SerializedName("logo_url") var logo_url: String? = null,
    @SerializedName("rate_id") var rate_id: Int? = null,
    @SerializedName("rate_name") var rate_name: String? = null,
    @SerializedName("finalRate") var finalRate: Int? = null,
    @SerializedName("insuranceRate") var insuranceRate: Int? = null,
    @SerializedName("compulsory_insurance") var compulsory_insurance: Int? = null,
    @SerializedName("min_day") var min_day: Int? = null,
    @SerializedName("max_day") var max_day: Int? = null,
    @SerializedName("provider_discount") var provider_discount: Int? = null,
    @SerializedName("provider_cost") var provider_cost: Double? = null,
    @SerializedName("platform_discount") var platform_discount: Double? = null,
    @SerializedName("shipping_cost") var shipping_cost: Double? = null,
    @SerializedName("_s") var _s: String? = null,
    @SerializedName("use_insurance") var use_insurance: Boolean = false,
    @SerializedName("min_weight") var minWeight: Int = 0,
    @SerializedName("max_weight") var maxWeight: Int = 0,
    @SerializedName("is_cod") var isCod: Boolean = false,
    @SerializedName("cod_admin_fee") var codFee: Double? = null,
    @SerializedName("cod_admin_fee_rounding") var adminCodFeeRounding: Double? = null,
    @SerializedName("cod_admin_fee_rounding_insurance") var codAdminFeeRoundingInsurance: Double? = null,
    /** Whether the user picked this rate in the list; only the app uses it. */
    @Transient var selected: Boolean? = false
) : Model(), Parcelable
