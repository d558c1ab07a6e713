/*
 * Models one quotation as buyer, business and shop identity, totals, timestamps and its product
 * lines, all read-only.
 */
package com.torlevel.android.domain.quotation.model

import com.torlevel.android.domain.quotation.NetTotalDetails

/**
 * Only netTotalDetails, checkS and discountNotification may be null, and itemCount is held apart
 * from items, so nothing here keeps it equal to items.size.
 */
data class Quotation (
    val quotationId: String,
    val quotationNo: String,
    val buyerId: String,
    val buyerFullName: String,
    val buyerAvatarUrl: String,
    val businessId: String,
    val businessName: String,
    val shopId: String,
    val shopName: String,
    val shopImageUrl: String,
    val netTotal: Double,
    val netTotalDetails: NetTotalDetails?,
    val itemCount: Int,
    val expiredAt: Long,
    val createdAt: Long,
    val updatedAt: Long,
    val items: List<QuotationProduct>,
    val checkS: String?,
    val platformDiscount: Double,
    val platformDiscountId: Long,
    val discountNotification: String?
)
