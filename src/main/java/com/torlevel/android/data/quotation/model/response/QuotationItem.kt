/*
 * Holds one quotation as read from a JSON response, with each property bound to its JSON key
 * through Gson's SerializedName, and turns it into the domain Quotation. Data flows one way: Gson
 * fills this object, then toQuotation copies it field by field and hands the nested net total
 * details and product entries to their own converters.
 */
package com.torlevel.android.data.quotation.model.response

import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

/**
 * @see com.torlevel.android.domain.quotation.model.Quotation
 */
data class QuotationItem (
  @SerializedName("id") val quotationId: String? = emptyString(),
  @SerializedName("no") val quotationNo: String? = emptyString(),
  @SerializedName("buyer_id") val buyerId: String? = emptyString(),
  @SerializedName("buyer_full_name") val buyerFullName: String? = emptyString(),
  @SerializedName("buyer_avatar_url") val buyerAvatarUrl: String? = emptyString(),
  @SerializedName("business_id") val businessId: String? = emptyString(),
  @SerializedName("business_name") val businessName: String? = emptyString(),
  @SerializedName("shop_id") val shopId: String? = emptyString(),
  @SerializedName("shop_name") val shopName: String? = emptyString(),
  @SerializedName("shop_image_url") val shopImageUrl: String? = emptyString(),
  @SerializedName("net_total") val netTotal: Double,
  @SerializedName("net_total_details") val netTotalDetails: NetTotalDetailsItem,
  @SerializedName("item_count") val itemCount: Int,
  @SerializedName("expired_at") val expiredAt: Long,
  @SerializedName("created_at") val createdAt: Long,
  @SerializedName("updated_at") val updatedAt: Long,
  @SerializedName("items") val items: List<QuotationProductItem> = emptyList(),
  @SerializedName("_s") val checkS: String?,
  @SerializedName("platform_discount") val platformDiscount: Double,
  @SerializedName("platform_discount_id") val platformDiscountId: Long,
  @SerializedName("discount_notification") val discountNotification: String
) {

  /**
   * Each nullable string becomes empty through orEmpty, so the domain model gets no null text,
   * while checkS passes through still nullable. The items list is cast to a nullable type before
   * orEmpty because Gson can leave a property declared non-null as null when the key is absent.
   * That way a missing "items" key yields an empty product list rather than a crash in map.
   */
  fun toQuotation(): Quotation = Quotation(
    quotationId = quotationId.orEmpty(),
    quotationNo = quotationNo.orEmpty(),
    buyerId = buyerId.orEmpty(),
    buyerFullName = buyerFullName.orEmpty(),
    buyerAvatarUrl = buyerAvatarUrl.orEmpty(),
    businessId = businessId.orEmpty(),
    businessName = businessName.orEmpty(),
    shopId = shopId.orEmpty(),
    shopName = shopName.orEmpty(),
    shopImageUrl = shopImageUrl.orEmpty(),
    netTotal = netTotal,
    netTotalDetails = netTotalDetails.toNetTotalDetails(),
    itemCount = itemCount,
    expiredAt = expiredAt,
    createdAt = createdAt,
    updatedAt = updatedAt,
    items = (items as List<QuotationProductItem>?).orEmpty().map { item -> item.toQuotationProduct() },
    checkS = checkS,
    platformDiscount = platformDiscount,
    platformDiscountId = platformDiscountId,
    discountNotification = discountNotification
  )
}
