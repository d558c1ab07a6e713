/*
 * Defines string constants for the eventName argument of TorlevelTracker.track; through
 * FirebaseAnalyticsTracker each value reaches Firebase unchanged as the event name. Because they
 * are const val, the strings are inlined at their use sites, so a changed value takes effect only
 * once those callers are recompiled. Firebase accepts event names of at most 40 letters, digits or
 * underscores that begin with a letter; every value here fits, the longest,
 * dlv_address_postal_code_not_found, having 33 characters. The section headers group the values by
 * screen, though a value's prefix does not always match its group.
 */
package com.torlevel.android.util.analytic

object Event {

    /**
     * BASENAME
     */
    const val SIGN_IN = "sign_in"
    /**
     * The value equals FirebaseAnalytics.Event.SIGN_UP, so Firebase counts it as its predefined
     * sign-up event rather than a custom one.
     */
    const val SIGN_UP = "sign_up"
    const val REQUEST_OTP = "request_otp"
    const val MISSCALL_OTP = "misscall_otp"
    const val RESEND_OTP = "resend_otp"
    const val RESEND_MISSCALL_OTP = "resend_otp"
    const val CATEGORY_VIEW = "category_view"
    const val PRODUCT_VIEW = "product_view"
    /**
     * Equals the value of FirebaseAnalytics.Event.ADD_TO_CART, which Firebase treats as a
     * predefined ecommerce event.
     */
    const val ADD_TO_CART = "add_to_cart"
    const val CHECKOUT = "checkout"
    /**
     * Each sign-in route logs success and failure under separate names instead of one name with a
     * result parameter, so outcomes are compared by event count.
     */
    const val SIGN_IN_MISSCALL_SUCCESS = "sign_in_misscall_success"
    const val SIGN_IN_MISSCALL_FAIL = "sign_in_misscall_fail"
    const val SIGN_IN_MISSCALL_OTP = "sign_in_misscall_otp"
    const val SIGN_IN_OTP_SUCCESS = "sign_in_otp_success"
    const val SIGN_IN_OTP_FAIL = "sign_in_otp_fail"

    /**
     * First Open
     */
    const val HOME_FIRST_OPEN = "home_first_open"
    /**
     * These two share the home_ prefix with the Home section further down, so a filter on home_
     * gathers both groups.
     */
    const val HOME_BANNER_STATUS = "home_banner_status"
    const val HOME_CATEGORY_CLICK = "home_category_click"

    /**
     * Product List
     */
    const val PRODUCT_LIST_SEE_MORE = "prod_lst_see_more"
    /**
     * Values in this group begin with prod_lst_ while their constants begin with PRODUCT_LIST_;
     * queries over recorded data must use the value form.
     */
    const val PRODUCT_LIST_CLICK_IMAGE = "prod_lst_click_image"
    const val PRODUCT_LIST_CLICK_SELLER = "prod_lst_click_seller"
    const val PRODUCT_LIST_CLICK_BUY = "prod_lst_click_buy"
    const val PRODUCT_LIST_SORT_BY = "prod_lst_sort_by"
    const val PRODUCT_LIST_FILTER_BRAND_TAB = "prod_lst_filter_brand_tab"
    const val PRODUCT_LIST_FILTER_BRAND = "prod_lst_filter_brand"
    const val PRODUCT_LIST_FILTER_PRICE_TAB = "prod_lst_filter_price_tab"
    const val PRODUCT_LIST_FILTER_PRICE = "prod_lst_filter_price"
    const val PRODUCT_LIST_FILTER_PRICE_SWIPE = "prod_lst_filter_price_swipe"

    /**
     * Product Details
     */
    const val PRODUCT_DETAIL_OPEN = "pdp_open"
    /**
     * Likewise the PRODUCT_DETAIL_ constants are recorded under the pdp_ prefix.
     */
    const val PRODUCT_DETAIL_SWIPE_IMAGE = "pdp_swipe_image"
    const val PRODUCT_DETAIL_CLICK_IMAGE = "pdp_click_image"
    const val PRODUCT_DETAIL_SWIPE_IMAGE_AFTER_ZOOM = "pdp_swipe_image_after_zoom"
    const val PRODUCT_DETAIL_SCROLL_DOWN = "pdp_scroll_down"
    const val PRODUCT_DETAIL_BACK = "pdp_back"
    const val PRODUCT_DETAIL_BACK_ANDROID = "pdp_back_android"
    const val PRODUCT_DETAIL_SHARE = "pdp_share"
    const val PRODUCT_DETAIL_CLICK_NEGO = "pdp_click_nego"
    const val PRODUCT_DETAIL_CLICK_BUY_NOW = "pdp_click_buy_now"
    /**
     * Decrease and increase are separate events, so each direction of a quantity change is counted
     * on its own.
     */
    const val PRODUCT_DETAIL_CHOOSE_QTY_DEC = "pdp_choose_qty_dec"
    const val PRODUCT_DETAIL_CHOOSE_QTY_INC = "pdp_choose_qty_inc"
    const val PRODUCT_DETAIL_CHOOSE_QTY_ADD_CART = "pdp_choose_qty_add_cart"

    /**
     * Cart
     */
    const val CLICK_ON_CART = "click_on_cart"
    /**
     * CLICK_ON_CART above lacks the cart_ prefix that the rest of this section carries, so a cart_
     * filter leaves it out.
     */
    const val CART_CLICK_ADD_PRODUCT = "cart_click_add_product"
    const val CART_CREATE_ORDER = "cart_create_order"
    const val CART_ITEM_EXPAND = "cart_item_expand"
    const val CART_QTY_DEC = "cart_qty_dec"
    const val CART_QTY_INC = "cart_qty_inc"
    const val CART_REMOVE_ALL = "cart_remove_all"
    const val CART_REMOVE_ALL_CANCEL = "cart_remove_all_cancel"
    const val CART_REMOVE_ALL_CONFIRM = "cart_remove_all_confirm"
    const val CART_REMOVE_ITEM = "cart_remove_item"
    const val CART_REMOVE_ITEM_CANCEL = "cart_remove_item_cancel"
    const val CART_REMOVE_ITEM_CONFIRM = "cart_remove_item_confirm"

    /**
     * Delivery
     */
    const val DLV_ADDRESS_ADD_FORM = "dlv_address_add_form"
    /**
     * The delivery values begin with dlv_; ECOMMERCE_INVOICE and ECOMMERCE_PURCHASE at the end of
     * the section do not, and fall outside a dlv_ filter.
     */
    const val DLV_ADDRESS_ADD = "dlv_address_add"
    const val DLV_ADDRESS_ADD_FORM_SAVE = "dlv_address_add_form_save"
    const val DLV_ADDRESS_POSTAL_CODE_NOT_FOUND = "dlv_address_postal_code_not_found"
    const val DLV_CHOOSE_ADDRESS = "dlv_choose_address"
    const val DLV_CHOOSE_COURIER = "dlv_choose_courier"
    const val DLV_CLICK_GOTO_CHECKOUT = "dlv_click_goto_checkout"
    const val DLV_CLICK_USE_INSURANCE = "dlv_click_use_insurance"
    const val DLV_OPEN_COURIER_CHOOSE = "dlv_open_courier_choose"
    const val DLV_OPEN_COURIER_CLICK_CHOOSE = "dlv_open_courier_click_choose"
    const val DLV_OPEN_COURIER_SELECTION = "dlv_open_courier_selection"
    const val DLV_PAYMENT_METHOD = "dlv_payment_method"
    const val DLV_PAYMENT_METHOD_CHOOSE = "dlv_payment_method_choose"
    const val DLV_PAYMENT_METHOD_PAY_NOW = "dlv_payment_method_pay_now"
    const val DLV_CHECKOUT_CLICK_CANCEL = "dlv_checkout_click_cancel"
    const val DLV_CHECKOUT_CLICK_CONFIRM = "dlv_checkout_click_confirm"
    const val DLV_CHECKOUT_CLICK_FINISH = "dlv_checkout_click_finish"
    const val DLV_CHECKOUT_VIEW_DETAILS = "dlv_checkout_view_details"
    const val DLV_CHECKOUT_WRITE_NOTE = "dlv_checkout_write_note"
    const val ECOMMERCE_INVOICE = "ecommerce_invoice"
    const val ECOMMERCE_PURCHASE = "ecommerce_purchase"

    /**
     * Home
     */
    const val HOME_BANNER_CLICK = "home_banner_click"
    const val HOME_POP_PRODUCT_CLICK = "home_pop_product_click"
    const val HOME_POP_SELLER_CLICK = "home_pop_seller_click"
    const val HOME_POP_PRODUCT_VIEW_ALL = "home_pop_product_view_all"
    const val HOME_POP_SELLER_VIEW_ALL = "home_pop_seller_view_all"
    const val HOME_LIST_PRODUCT_BUY_CLICK = "home_list_product_buy_click"
    const val HOME_LIST_PRODUCT_CLICK = "home_list_product_click"
    const val HOME_LIST_SELLER_CLICK = "home_list_seller_click"
    const val HOME_LIST_SEE_MORE = "home_list_see_more"

    /**
     * Though set apart from the block above, this value shares its home_ prefix.
     */
    const val HOME_BACK_TO_TOP = "home_back_to_top"

    /**
     * Bottom Navigation
     */
    const val NAV_HOME_CLICK = "nav_home_click"
    const val NAV_MESSAGE_CLICK = "nav_message_click"
    const val NAV_ACCOUNT_CLICK = "nav_account_click"

    /**
     * Hamburger Menu
     */
    const val CLICK_HAMBURGER = "click_hamburger"

    /**
     * The menu entries share left_menu_, but opening the menu is logged as click_hamburger and the
     * return form as click_form_request_return, both without it.
     */
    const val LEFT_MENU_ACCOUNT = "left_menu_account"
    const val LEFT_MENU_ORDERS = "left_menu_orders"
    const val LEFT_MENU_RETURN = "left_menu_return"
    const val LEFT_MENU_CLICK_SELLER_CENTER = "left_menu_click_seller_center"
    const val LEFT_MENU_CLICK_USER_GUIDE = "left_menu_click_user_guide"
    const val LEFT_MENU_CLICK_LOGOUT = "left_menu_click_logout"

    const val CLICK_FORM_REQUEST_RETURN = "click_form_request_return"

    /**
     * SEARCH equals FirebaseAnalytics.Event.SEARCH; the other search values start with search_, so
     * a filter on that prefix with its underscore excludes this plain one.
     */
    const val SEARCH = "search"
    const val SEARCH_GOTO = "search_goto"
    const val SEARCH_NO_RESULT = "search_no_result"
    const val SEARCH_RESULT_PRODUCT_CLICK = "search_result_product_click"
    const val SEARCH_RESULT_SHOP_CLICK = "search_result_shop_click"
    const val SEARCH_RESULT_SHOP_PRODUCT_CLICK = "search_result_shop_product_click"
    const val SEARCH_SUGGEST_KEYWORD = "search_suggest_keyword"

}
