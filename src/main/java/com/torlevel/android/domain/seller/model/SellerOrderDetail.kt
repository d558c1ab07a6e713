/*
 * Holds the full seller view of one order: buyer, shop, payment, COD fees, shipping, status codes
 * and logs, and its order lines. The products property regroups those lines into one Product per
 * distinct productId, and each Product lists variants and buying options built from its matching
 * lines.
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.history.model.Order
import com.torlevel.android.domain.order.history.model.OrderImages
import com.torlevel.android.domain.order.history.model.OrderStatusLog
import com.torlevel.android.domain.order.history.model.PaymentDetail
import com.torlevel.android.domain.order.history.model.Shipping
import com.torlevel.android.domain.quotation.NetTotalDetails

data class SellerOrderDetail(
    val orderId: String,
    val orderNo: String,
    val buyerId: String,
    val buyerName: String,
    val businessId: String,
    val businessName: String,
    val shopId: String,
    val shopName: String,
    val shopLogoUrl: String,
    val orderItemCount: Int,
    val paymentAmount: Double,
    val paymentMethod: String,
    val orderStatus: Int,
    val paymentStatus: Int,
    val shippingStatus: Int,
    val netDetails: NetTotalDetails,
    val orderNotes: String,
    val airwayBill: String,
    val isPickedUp: Boolean,
    val orderCreatedAt: Long,
    val orders: MutableList<Order>,
    val orderStatusLogs: MutableList<OrderStatusLog>,
    val shipping: Shipping,
    val estimation: String,
    val origAddress: String,
    val destAddress: String,
    val paymentDetail: PaymentDetail,
    val orderTransactionImages: MutableList<OrderImages>?,
    val isCod: Boolean,
    val adminFeeCod: Double,
    val adminCodFeeRounding: Double,
) {
    /**
     * Has no backing field, so the grouping runs again on every read and picks up any later change
     * to the mutable orders list.
     */
    val products: List<Product>
        get() {
            // <mappedOwnerProductID, Order>
            val orderMap = mutableMapOf<String, Order>()
            // putIfAbsent keeps only the first line for each productId, and that line supplies the
            // product's image and name. The map keeps insertion order, so products come out in the
            // order their ids first appear.
            orders.forEach { order ->
                orderMap.putIfAbsent(order.productId, order)
            }

            // Example: lines A(p1), B(p2), C(p1) give p1 with variants and buying options from A
            // and C, then p2 with those from B.
            return orderMap.values.map { order ->
                Product(
                    id = order.productId,
                    images = listOf(order.productImage),
                    name = order.productName,
                    variants = orders.filter { it.productId == order.productId }.map { it.toVariant() }
                        .toMutableList(),
                    buyingOptions = orders.filter { it.productId == order.productId }
                        .map { it.toBuyingOption() }
                        .toMutableList()
                )
            }
        }
}
