/*
 * Parcelable payment method entry, parsed by Gson and convertible into the domain
 * PaymentMethodData with null text replaced by empty strings.
 */
package com.torlevel.android.data.payment.model.response

import android.os.Parcelable
import com.torlevel.android.domain.payment.model.PaymentMethodData
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UrlPaymentMethod(
    @SerializedName("id")
    val id: String,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("payment_path")
    val paymentPath: String?
) : Parcelable{
    /**
     * Same mapping as PaymentMethodItem but without maxOrderAmount, and id is copied as is.
     */
    fun toPaymentMethodData(): PaymentMethodData {
        return PaymentMethodData(
            id = id,
            logoUrl = logoUrl ?: "",
            name = name ?: "",
            paymentPath = paymentPath ?: ""
        )
    }
}
