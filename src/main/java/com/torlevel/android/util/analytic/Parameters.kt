/*
 * Holds the string keys for event parameters, to be paired with values and passed to `trackEvent`,
 * where `payloadsOf` turns each pair into a MoEngage attribute. Only the string value reaches the
 * SDK, so editing a value changes the key that is reported.
 */
package com.torlevel.android.util.analytic

object Parameters {
    const val USERNAME = "username"
    const val ACTIVITY_NAME = "activity_name"
    const val KEYWORD = "keyword"
    const val SUCCESS = "success"
    const val TYPE = "type"
    const val PROVIDER_KEY = "provider_key"
    const val SHOP_NAME = "shop_name"
    const val SHOP_ID = "shop_id"
    const val BANNER_ID = "banner_id"
    const val BANNER_TITLE = "banner_title"
    const val BANNER_STATUS = "banner_status"
    const val BANNER_TYPE = "banner_type"
    const val SORT_OPTIONS = "sort_options"
    const val PRODUCT_ID = "product_id"
    const val PRODUCT_NAME = "product_name"
    const val CATEGORY_ID = "category_id"
    const val IMAGE_INDEX = "image_index"
    const val BUYER_BUSINESS_ID = "buyer_business_id"
    /**
     * The constant's name and value differ, and events carry "sku_code".
     */
    const val CATEGORY_SKU = "sku_code"
    const val CATEGORY_LEVEL = "category_level"
    const val CATEGORY_NAME = "category_name"
    const val QTY = "qty"
    const val COURIER_ID = "courier_id"
    const val PAYMENT_METHOD = "payment_method"
    const val PAYMENT_METHOD_ID = "payment_method_id"
    const val TOTAL_ATTEMPT = "total_attempt"
    /**
     * The name says total, but the key sent is "shipping_fee".
     */
    const val TOTAL_SHIPPING_FEE = "shipping_fee"
    const val DURATION = "duration"
    const val ORDER_ID = "order_id"
    const val TOTAL_ITEM_AMOUNT = "total_item_amount"
    const val TOTAL_DISCOUNT = "total_discount"
    const val SHIPPING_NAME = "shipping_name"
    const val SELLER_DISCOUNT = "seller_discount"
    const val PLATFORM_DISCOUNT = "platform_discount"
    const val MESSAGE = "message"
    const val PHONE_NUMBER = "phone_number"
}
