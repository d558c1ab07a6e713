package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import com.torlevel.android.data.order.checkout.model.response.ShippingShipper
import kotlinx.android.parcel.Parcelize

/**
 * Represents the summary of a cart
 *
 * @param buyerId The user ID of the buyer
 * @param buyerName The name of the buyer
 * @param businessId The business ID of the buyer
 * @param businessName The business name of the buyer
 * @param shopId The shop ID of the seller
 * @param shopName The shop name of the seller
 * @param sellerAddressId The address ID of the seller
 * @param sellerAddress The address of the seller
 * @param buyerAddressId The address ID of the buyer
 * @param buyerAddress The address of the buyer
 * @param taxNo The tax number
 * @param orderAmount The order amount
 * @param weight The weight of the products
 * @param itemCount The total item count of the products
 * @param items The list of products in the cart
 * @param shipping The shipper, if any
 * @param platformDiscount The platform discount amount
 * @param platformDiscountId The ID of the platform discount
 * @param discountNotification The platform discount notification message
 */
@Parcelize
data class CartSummary(
    val buyerId: String,
    val buyerName: String,
    val businessId: String,
    val businessName: String,
    val shopId: String,
    val shopName: String,
    val sellerAddressId: String,
    val sellerAddress: SellerAddress,
    val buyerAddressId: String,
    val buyerAddress: BuyerAddress,
    val taxNo: String,
    val orderAmount: Double,
    val weight: Int,
    val itemCount: Int,
    val items: List<CartProduct>,
    val shipping: ShippingShipper?,
    val platformDiscount: Double,
    val checkS: String?,
    val platformDiscountId: Long,
    val discountNotification: String
) : Parcelable
