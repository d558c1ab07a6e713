/*
 * Holds one seller-side order parsed from JSON, each property bound by Gson's SerializedName to a
 * snake_case key. Buyer details, status code and name, timestamps, shipping references and a
 * first-product preview sit in one flat record.
 */
package com.torlevel.android.domain.orders.model

import com.google.gson.annotations.SerializedName

/**
 * Amount, status, timestamps, counter, provider and rating are var, so they can change after
 * parsing; the three COD fields are nullable and default to null when built in code.
 */
data class SellerOrder(
    @SerializedName("id") val orderId: String,
    @SerializedName("order_no") val orderNo: String,
    @SerializedName("buyer_name") val buyerName: String,
    @SerializedName("buyer_phone") val buyerPhone: String,
    @SerializedName("payment_amount") var paymentAmount: Double,
    @SerializedName("order_status") var orderStatus: Int,
    @SerializedName("order_status_name") val orderStatusName: String,
    @SerializedName("created_at") var createdAt: Long,
    @SerializedName("updated_at") var updatedAt: Long,
    @SerializedName("airwaybill") val airwaybill: String,
    @SerializedName("pickup_no") val pickupNo: String,
    @SerializedName("first_product_image") val firstProductImage: String,
    @SerializedName("first_product_name") val firstProductName: String,
    @SerializedName("other_product_counter") var otherProductCounter: Int,
    @SerializedName("provider_id") var providerId: Int,
    @SerializedName("rating") var rating: Double,
    @SerializedName("is_cod") val isCod: Boolean? = null,
    @SerializedName("cod_admin_fee") val adminFeeCod: Double? = null,
    @SerializedName("cod_admin_fee_rounding") val adminCodFeeRounding: Double? = null
)
