/*
 * Gathers the app's shared constants in one object: a base web address, a store address prefix,
 * two hex colour strings, one Int permission request code, and a long run of string keys grouped
 * by feature under the existing section comments. Every member is a const val, so the compiler
 * copies each value into every place that uses it. Renaming a constant only changes source, but
 * changing a value changes what every caller writes and reads, and anything stored under the old
 * string is no longer found through the new one. Several key strings differ from their constant
 * names, and a few strings are shared by more than one name.
 */
package com.torlevel.android.util.constants

object BundleKeys {
    /**
     * Holds scheme and host only, with no trailing slash, so any path joined onto it has to bring
     * its own leading '/'.
     */
    const val BASE_URL = "https://www.marketplace.example"

    /**
     * Like BASE_URL it stops at the host, with no path and no trailing slash.
     */
    const val GOOGLE_PLAY_PREFIX_URL = "https://play.google.com"

    /**
     * Colours are kept as '#' plus six hex digits (RRGGBB) in a String, not as packed Int colour
     * values, so they must be parsed before they can be applied.
     */
    const val COLOR_PRIMARY = "#00ced1"
    const val COLOR_WHITE = "#ffffff"

    // Request Permission
    const val PERMISSIONS_REQUEST_READ_CONTACTS = 0

    // cart summary
    const val PRODUCT_QUERY = "product_query"
    const val SHOP_QUERY = "shop_query"
    /**
     * Distinct from PRODUCT_TIERING_PRICE further down ("use_tiering_price" vs
     * "product_tiering_price"), so the two names never address the same entry.
     */
    const val USE_TIERING_PRICE = "use_tiering_price"

    //Checkout page
    const val ORDER_DATA = "product_data"
    const val SHIPPING_DATA = "shipping_data"
    const val BUYER_ID = "buyer_id"
    const val BUYER_USERNAME = "buyer_username"
    const val ORDER_ID = "order_id"
    const val COME_FROM_NOTIFICATION = "from_notif"
    const val ORDER_TYPE = "order_type"
    /**
     * "order_number" here and ORDER_NO in the Notification group ("order_no") are different
     * strings, so a value put under one is not returned when reading the other.
     */
    const val ORDER_NUMBER = "order_number"
    const val SHOP_NAME = "shop_name"
    const val PRODUCT_NAME = "product_name"
    /**
     * Uses a hyphen where the other keys use underscores; any comparison against it must match the
     * exact text.
     */
    const val CHECKOUT_DETAIL_ACTION = "checkout-detail"

    // state
    const val ADDRESS_STATE = "address_state"
    const val BANK_ACCOUNT_STATE = "bank_account_state"

    // validator
    const val ADDRESS_DATA = "address_data"
    const val BANK_ACCOUNT_DATA = "bank_account_data"
    const val NPWP_DATA = "npwp_data"
    const val BANK_LIST_TYPE = "bank_list_type"

    const val ACTIVITY_TITLE = "activity_title"
    const val PAGE_TITLE = "page_title"
    const val FCM_TOKEN = "fcm_token"
    /**
     * The key text is camelCase and reads "deviceManufacturer", which differs from the constant
     * name; DEVICE_MODEL and DEVICE_ID below use the same camelCase style.
     */
    const val DEVICE_MANUFACTURE = "deviceManufacturer"
    const val DEVICE_MODEL = "deviceModel"
    const val DEVICE_ID = "deviceId"

    const val SHIPPING_WEIGHT = "shipping_weight"
    const val SHIPPING_WIDTH = "shipping_width"
    const val SHIPPING_LENGTH = "shipping_length"
    const val SHIPPING_HEIGHT = "shipping_height"
    const val SHIPPING_VALUE_AMOUNT = "shipping_value_amount"
    /**
     * This key and DEST_LOCATION_ID are camelCase, while the other shipping keys in this block are
     * snake_case.
     */
    const val ORIGIN_LOCATION_ID = "originLocationId"
    const val DEST_LOCATION_ID = "destLocationId"

    //Phone Verification
    const val KEY_PHONE_NUMBER = "key_phone_number"

    //Login
    const val CATEGORY_VERSION = "category_version"
    /**
     * KEY_USER_PROFILE and USER_PROFILE hold different strings, so they address two separate
     * entries.
     */
    const val KEY_USER_PROFILE = "key_user_profile"
    const val USER_PROFILE = "user_profile"
    const val BADGE_TYPE = "badge_type"

    //DialogFragment
    const val DIALOG_TITLE = "dialog_title"
    const val DIALOG_DESCRIPTION = "dialog_description"
    const val DIALOG_ACTION_LABEL = "dialog_action_label"
    const val DIALOG_IMAGE = "dialog_image"
    const val DIALOG_SUB_DESCRIPTION = "dialog_sub_description"

    //Filter
    const val MIN_PRICE = "min_price"
    const val MAX_PRICE = "max_price"

    const val MIN_WEIGHT = "min_weight"
    const val MAX_WEIGHT = "max_weight"
    const val PICKUP_ID = "pickup_id"
    const val FILTER_TYPE = "filter_type"
    /**
     * Unlike its neighbours this is a capitalised word rather than a snake_case identifier, and
     * String equality is case-sensitive, so any check against it must use the same capital letter.
     */
    const val ALL = "Semua"

    //firebase flag
    const val IS_MANAGE_STOCK = "is_manage_stock"
    const val IS_PRODUCT_LIST_MODE = "is_product_list_mode"

    //Shipping kurir
    const val SHIPPING_OPTION = "shipping_option"
    const val VOUCHER_OPTION = "voucher_option"
    const val ACTIVE_SHIPPING_COURIER = "active_shipping_courier"
    const val SHIPPING_WEIGHT_VALID = "shipping_weight_valid"
    /**
     * Upper-case with no separator, unlike the snake_case keys around it; it must be matched
     * exactly as written.
     */
    const val SHIPPING_VERSION_2 = "SHIPPINGV2"
    const val SHIPPING_PROVIDER_ID = "shipping_provider_id"
    const val AWB = "awb"
    const val COD_FEE = "cod_fee"

    const val CART_SUMMARY = "cart_summary"

    const val IS_EDIT_MODE = "is_edit_mode"

    //Default Metadata Key
    const val DEFAULT_METADATA = "default_metadata"

    const val OPTIONS_SHIPPER = "options_shipper"
    const val OPTIONS_VOUCHER = "options_voucher"
    const val OPTIONS_LIST = "options_list"
    /**
     * Its string does not follow the "options_" pattern of its siblings, so searching for
     * "options_list_title" finds nothing.
     */
    const val OPTIONS_LIST_TITLE = "payment_delivery_option_type"
    const val OPTIONS_LIST_WITH_IMAGE = "options_list_with_image"

    //Notification
    const val ORDER_NO = "order_no"

    //Home Category
    const val CATEGORY_ID = "parent_category_id"
    /**
     * CATEGORY_ID just above holds "parent_category_id" rather than "category_id"; both are
     * separate from PRODUCT_CATEGORY_NAME and PRODUCT_CATEGORY_ID further down.
     */
    const val CATEGORY_NAME = "category_name"
    const val CATEGORY_NAME_LEVEL_3 = "category_name_level_3"
    const val SELECTED_BOTTOM_NAVIGATION_INDEX = "selected_bottom_navigation_index"
    const val SELECTED_BOTTOM_NAVIGATION_INDEX_TAB = "selected_bottom_navigation_index_tab"

    const val SELLER_SHOP_IMG = "seller_shop_img"
    const val SELLER_SHOP_NAME = "seller_shop_name"
    const val NAME_ALIAS = "name_alias"
    const val TOTAL_CART = "total_cart"
    const val TOTAL_ITEM = "total_item"

    //Explore Category
    const val CATEGORY_EXPLORE = "category_explore"
    const val CHILD_CATEGORY_EXPLORE = "child_category_explore"
    const val SELECTED_CATEGORIES = "selected_categories"
    const val POLICY_MAX_RETURN_DAYS = "policy_max_return_days"
    const val SELECTED_ITEM_FOR_QUOTATION = "selected_item_for_quotation"
    const val QUOTATION_AMOUNT = "quotation_amount"
    const val QUOTATION_AMOUNT_VALID = "quotation_amount_valid"
    const val IS_CREDIT_PAYMENT = "is_credit_payment"
    const val PAYMENT_URL = "payment_url"
    const val PAYMENT_METHOD = "payment_method"
    const val PAYMENT_RESULT_TYPE = "payment_result_type"
    const val ORDER_NOTE = "order_note"
    const val IS_FIRST_ADD = "is_first_add"
    const val REJECT_REASON = "reject_reason"
    /**
     * Holds "order_note", the same string as ORDER_NOTE, so in one container both names read and
     * write a single entry and setting one replaces the other.
     */
    const val REJECT_NOTE = "order_note"
    /**
     * The name is plural but the string is "search_query"; it is a different key from
     * SEARCH_KEYWORD.
     */
    const val SEARCH_QUERIES = "search_query"
    const val SEARCH_KEYWORD = "search_keyword"
    const val SEARCH_TYPE = "search_type"
    const val REVISION_ID = "revision_id"
    const val LABEL_POPULAR_SHOP = "label_popular_shop"
    const val LABEL_POPULAR_PRODUCT = "label_popular_product"

    const val COD = "cod"

    const val QUOTATION_ID = "quotation_id"

    //BrochureList
    const val SHOP_ID = "shop_id"
    const val SHOP_LOGO = "shop_logo"
    const val COUNT_PRODUCT_CATEGORIES = "count_product_categories"
    const val COUNT_TOTAL_OFFICIAL_SHOP = "count_total_official_shop"
    const val COUNT_TOTAL_RELATED_SHOP = "count_total_related_shop"
    const val COUNT_TOTAL_SEARCH_KEYWORD = "count_total_search_keyword"

    //Product Torlevel
    const val PRODUCT_ID = "product_id"
    const val PRODUCT_DETAIL = "product_detail"
    const val PRODUCT_POSITION = "product_position"
    const val LISTING_PRODUCT_TYPE = "listing_product_type"

    //Dashboard Seller
    const val SELLER_REGISTRATION_STATUS = "seller_registration_status"
    const val CHAT_ROOM_DATA = "chat_room_data"
    const val CHAT_PRODUCT_LISTING = "chat_product_listing"
    const val CHAT_PRODUCT_LISTING_MESSAGE = "chat_product_listing_message"

    //Search in shop
    const val SEARCH_IN_SHOP = "search_in_shop"
    const val SEARCH_PRODUCT_IN_SHOP_SORT_BY = "search_product_in_shop_sort_by"

    //Categories
    const val SEARCH_CATEGORY_KEYWORD = "search_category_keyword"

    //variants
    const val PRODUCT_VARIANTS = "product_variants"

    //image
    const val PRODUCT_IMAGE = "product_image"
    const val INDEX_PRODUCT_IMAGE = "index_product_image"
    const val IMAGE_QRIS = "image_qris"

    //Create account
    const val ZIP_CODE = "zipCode"
    const val EMAIL = "email"
    const val PHONE_NO = "phone_no"
    const val FULL_NAME = "fullName"
    const val SELLER_DATA = "seller_data"
    const val BUSINESS_ID = "business_id"
    const val BUILDING_ID = "building_id"
    const val BUILDING_NAME = "building_name"

    //Payment Detail
    const val PAYMENT_DETAIL_FILTER_BY = "payment_detail_filter_by"
    const val PAYMENT_DETAIL_START_DATE = "payment_detail_start_date"
    const val PAYMENT_DETAIL_END_DATE = "payment_detail_end_date"
    const val PAYMENT_DETAIL_CUSTOM_START_DATE = "payment_detail_custom_start_date"
    const val PAYMENT_DETAIL_CUSTOM_END_DATE = "payment_detail_custom_end_date"
    const val PAYMENT_DETAIL_SORT_BY = "payment_detail_sort_by"
    const val PAYMENT_DETAIL_POSITION = "payment_detail_position"

    //VendorParty
    const val TOTAL_SELLER_DISCOUNT = "total_seller_discount"

    //ProductMetadata
    const val VARIANTS_DATA = "varians_data"

    //CreditPayment
    const val IS_HAS_CHAT_NOTIFICATION = "is_has_chat_notification"
    const val PRODUCT_ATTRIBUTE_POSITION = "product_attribute_position"
    const val PRODUCT_MIN_QTY = "product_min_qty"
    const val PRODUCT_MULTIPLE_BUY = "product_multiple_buy"
    const val PRODUCT_SKU = "product_sku"
    /**
     * Distinct from PRODUCT_IMAGE in the image group ("product_images" vs "product_image"); the
     * two cannot be swapped.
     */
    const val PRODUCT_IMAGES = "product_images"
    const val PRODUCT_PRICE = "product_price"
    const val SELECTED_PRODUCT_ATTRIBUTE = "selected_product_attribute"
    const val PRODUCT_IS_NEW = "product_is_new"
    const val PRODUCT_STATUS = "product_status"
    const val PRODUCT_WEIGHT = "product_weight"

    const val PRODUCT_DESCRIPTION = "product_description"
    const val PRODUCT_WEIGHT_UNIT = "product_weight_unit"

    //UserProfile
    const val MULTIPLE_SELECTION = "multiple_selection"
    const val INTEREST_CATEGORIES_STRING = "interest_categories_string"
    const val TOTAL_SUCCESS_TRANSACTION = "total_success_transaction"
    const val ASK_PERMISSION = "ask_permission"
    const val FOR_SHARE = "for_share"
    /**
     * The explicit String type adds nothing a const val would not infer; the key text is
     * "is_first_tab", not a copy of the constant name.
     */
    const val FIRST_TAB_LOAD: String = "is_first_tab"
    const val PRODUCT_CATEGORY_NAME = "product_category_name"
    const val PRODUCT_CATEGORY_ID = "product_category_id"

    //payment detail
    const val TAB_POSITION = "tab_position"
    const val DATE_PICKER = "date_picker"
    /**
     * Same string as DATE_PICKER on the line above, so both names address one entry, and a picker
     * value and a picker type cannot be stored separately under them.
     */
    const val DATE_PICKER_TYPE: String = "date_picker"
    const val VOUCHER_AMOUNT = "voucher_amount"
    const val PRODUCT_METADATA = "product_metadata"
    const val SHOP_PRODUCT_QUERY = "shop_product_query"
    const val SHARE_TYPE = "share_type"

    const val SHOP_BLOCKED = "shop_blocked"

    /**
     * The name says DELIVER but the string says "delivery"; callers must use the constant, not
     * retype the text.
     */
    const val DELIVER_TIME_LIST = "delivery_time_list"

    //Complain
    const val REVIEW_TYPE = "review_type"
    const val REVIEW = "review"
    const val RATING = "rating"

    //Interest
    const val REPUTATION_SHOP = "reputation_shop"
    const val BUSINESS_NAME = "businessName"

    //shipping
    const val COD_SERVICE_FEE = "cod_service_fee"
    const val COD_SERVICE_FEE_INSURANCE = "cod_service_fee_insurance"

    //report sales
    const val REPORT_SALES_FILTER_BY = "payment_detail_filter_by"
    /**
     * Like REPORT_SALES_FILTER_BY above, this and the next four keys reuse the PAYMENT_DETAIL_*
     * strings exactly, so report-sales and payment-detail values share entries in one container;
     * PAYMENT_DETAIL_SORT_BY has no REPORT_SALES counterpart.
     */
    const val REPORT_SALES_START_DATE = "payment_detail_start_date"
    const val REPORT_SALES_END_DATE = "payment_detail_end_date"
    const val REPORT_SALES_CUSTOM_START_DATE = "payment_detail_custom_start_date"
    const val REPORT_SALES_CUSTOM_END_DATE = "payment_detail_custom_end_date"
    const val REPORT_SALES_POSITION = "payment_detail_position"
    const val DATE_RANGE_OPTIONS = "date_range_options"
    const val SHARE_SHOP = "share_shop"
    const val PRODUCT = "product"
    const val VARIANT = "variant"

    //Otp
    const val KEY_OTP_METHOD = "key_otp_method"
    const val OTP_REQUEST_ID = "otp_request_id"

    const val HOME_BANNER_CLICK_TYPE = "home_banner_click_type"
    const val HOME_BANNER_CLICK_NAME = "home_banner_click_name"
    const val HOME_BANNER_CLICK_ID = "home_banner_click_id"

    //SellerStatus
    const val SELLER_SHOP_ADDRESS = "seller_shop_address"
    /**
     * The string drops the "seller_" prefix that the neighbouring seller address keys carry.
     */
    const val SELLER_LEGAL_ADDRESS = "legal_address"
    const val SELLER_PICKUP_ADDRESS = "seller_pickup_address"
    /**
     * The string is the upper-case copy of the name, unlike the other keys, and it is distinct
     * from SELLER_PICKUP_ADDRESS.
     */
    const val SELLER_PICKUP_LOCATION = "SELLER_PICKUP_LOCATION"

    //CreditFilter
    const val CREDIT_STATUS_FILTER = "credit_status_filter"

    const val ADD_PRODUCT = "add_product"
    const val TYPE_PRODUCT_SPECIFICATION = "type_product_specification"
    const val PRODUCT_TIERING_PRICE = "product_tiering_price"
    /**
     * This key and PRODUCT_ATTRIBUTE carry a "type_" prefix in their strings, as
     * TYPE_PRODUCT_SPECIFICATION does, although their names do not; PRODUCT_ATTRIBUTE is also
     * distinct from ADD_PRODUCT_ATTRIBUTES.
     */
    const val PRODUCT_DIMENSION = "type_product_dimension"
    const val PRODUCT_ATTRIBUTE = "type_product_attribute"
    const val ADD_PRODUCT_ATTRIBUTES = "add_product_attributes"

    //AllOrder
    const val SELLER_ORDER_SELF_DROP_ORDER_ID = "seller_order_self_drop_order_id"

    /**
     * Separate from PRODUCT_METADATA and DEFAULT_METADATA; each of the three metadata keys names
     * its own entry.
     */
    const val SHOP_METADATA = "shop_metadata"

    //pprovider voucher globak
    const val PLATFORM_DISCOUNT_ID = "platform_discount_id"

    //badges
    const val COMMISSION_TYPE = "commission_type"
}
