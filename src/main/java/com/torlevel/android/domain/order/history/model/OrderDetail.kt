/*
 * Carries a whole order for the history screens: buyer, shop, status logs, payment, shipping,
 * totals, images and invoice links, plus its line items in orders. buildProductList groups those
 * line items by product id into catalog Products, using each Order's converters.
 */
package com.torlevel.android.domain.order.history.model

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.quotation.NetTotalDetails

data class OrderDetail(
    val businessId: String,
    val businessName: String,
    val buyerId: String,
    val buyerName: String,
    val orderCreatedAt: Long,
    val orderId: String,
    val orderItemCount: Int,
    val orders: List<Order>,
    val orderNo: String,
    val orderStatus: Int,
    val orderStatusLogs: List<OrderStatusLog>,
    val paymentAmount: Double,
    val paymentDetail: PaymentDetail,
    val paymentMethod: String,
    val paymentStatus: Int,
    val shipping: Shipping,
    val shopId: String,
    val shopBusinessId: String,
    val shopLogoUrl: String,
    val shopName: String,
    val orderNotes: String,
    val airwayBill: String,
    val netDetails: NetTotalDetails,
    val orderTransactionImages: List<OrderImages>?,
    val isPickedUp: Boolean,
    val isReviewed: Boolean,
    val paymentInvoiceUrl: String,
    val isCod: Boolean,
    val adminFeeCod: Double,
    val adminCodFeeRounding: Double,
    val invoiceUrl: String,
    val type: String,
    val paymentMethodInvoice: String
) {
    // One product per distinct product id, holding all of its ordered items as variants and buying options
    fun buildProductList(): List<Product> {
        // distinctBy keeps the first line for each product id, so that line supplies the name and
        // image. For lines A1, B1, A2 the products come out as A then B, in first-seen order.
        val originProducts = orders.distinctBy { it.productId }
        return originProducts.map { order ->
            val orderItems = orders.filter { it.productId == order.productId }
            // For A, orderItems is A1 and A2, which gives two buying options and two variants in
            // line order.
            Product(
                id = order.productId,
                name = order.productName,
                images = listOf(order.productImage),
                buyingOptions = orderItems.map { it.toBuyingOption() }.toMutableList(),
                variants = orderItems.map { it.toVariant() }.toMutableList()
            )
        }
    }
}
