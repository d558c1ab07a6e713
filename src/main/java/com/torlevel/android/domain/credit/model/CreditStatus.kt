package com.torlevel.android.domain.credit.model

/** One credit (tempo) bill of an order, as the credit status list shows it. */
data class CreditStatus(
    val id: String?,
    val invoiceNumber: String?,
    val referenceOrderId: String?,
    val businessId: String?,
    val orderAmount: Double?,
    val feeAmount: Double?,
    val penaltyAmount: Double?,
    val totalAmount: Double?,
    val paidStatus: Boolean?,
    val statusCode: Int?,
    val status: String?,
    val remark: String?,
    val dueAt: Long?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val orderNumber: String?,
    val firstProductImage: String?,
    val firstProductName: String?,
    val otherProductCounter: Int?,
    val adminFeePercentage: Double?
)
