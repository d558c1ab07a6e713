/*
 * Holds one credit status entry that Gson fills from the API's snake_case JSON and converts into
 * the domain CreditStatus. The @SerializedName strings, not the Kotlin names, decide which keys
 * are read, so invoice_no, ref_order_id and order_no land in invoiceNumber, referenceOrderId and
 * orderNumber. A property can be renamed freely, but editing an annotation string changes the key
 * Gson looks for. Every property is nullable, so a key missing from the JSON leaves its property
 * null instead of failing the parse.
 */
package com.torlevel.android.data.credit.model.request

import com.torlevel.android.domain.credit.model.CreditStatus
import com.google.gson.annotations.SerializedName

/**
 * Credit status entry as returned by the credit API.
 */
class CreditStatusItem constructor(
        @SerializedName("id")
        val id: String?,
        @SerializedName("invoice_no")
        val invoiceNumber: String?,
        @SerializedName("ref_order_id")
        val referenceOrderId: String?,
        @SerializedName("business_id")
        val businessId: String?,
        @SerializedName("order_amount")
        val orderAmount: Double?,
        @SerializedName("fee_amount")
        val feeAmount: Double?,
        @SerializedName("penalty_amount")
        val penaltyAmount: Double?,
        @SerializedName("total_amount")
        val totalAmount: Double?,
        @SerializedName("paid_status")
        val paidStatus: Boolean?,
        @SerializedName("status_code")
        val statusCode: Int?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("remark")
        val remark: String?,
        @SerializedName("due_at")
        val dueAt: Long?,
        @SerializedName("created_at")
        val createdAt: Long?,
        @SerializedName("updated_at")
        val updatedAt: Long?,
        @SerializedName("order_no")
        val orderNumber: String?,
        @SerializedName("first_product_image")
        val firstProductImage: String?,
        @SerializedName("first_product_name")
        val firstProductName: String?,
        @SerializedName("other_product_counter")
        val otherProductCounter: Int?,
        @SerializedName("admin_fee_percentage")
        val adminFeePercentage: Double?
) {
        /**
         * Unlike CreditItem.toCredit, nothing is defaulted here: every value, id included, is
         * copied as it stands and may be null. Named arguments bind each value by name, so
         * reordering CreditStatus's parameters would not mix up the five Double fields or the many
         * String ones.
         */
        fun toCreditStatus() = CreditStatus(
                id = id,
                invoiceNumber = invoiceNumber,
                referenceOrderId = referenceOrderId,
                businessId = businessId,
                orderAmount = orderAmount,
                feeAmount = feeAmount,
                penaltyAmount = penaltyAmount,
                totalAmount = totalAmount,
                paidStatus = paidStatus,
                statusCode = statusCode,
                status = status,
                remark = remark,
                dueAt = dueAt,
                createdAt = createdAt,
                updatedAt = updatedAt,
                orderNumber = orderNumber,
                firstProductImage = firstProductImage,
                firstProductName = firstProductName,
                otherProductCounter = otherProductCounter,
                adminFeePercentage = adminFeePercentage
        )
}
