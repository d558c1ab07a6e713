/*
 * Routes app analytics events from screens to two tracking backends through one singleton object.
 * Each log method turns its arguments into a list of name–value pairs with fixed snake_case keys.
 * It passes that list, with a fixed event name, to the Firebase tracker, the MoEngage tracker or
 * both. When both get an event, Firebase is called first and the same list goes to each. The two
 * trackers come from Koin and are resolved lazily on first use, and the object holds no other
 * state. App status, user attributes and logout go only to MoEngage, through its dedicated calls
 * rather than named events.
 */
package com.torlevel.android.util.analytic

import android.app.Application
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.analytic.model.UserAttributes
import com.moengage.core.model.AppStatus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Being an object, one instance serves the whole process. KoinComponent is what lets the fields
 * below call inject() without a constructor or an explicit container reference.
 */
object TorlevelAnalytics : KoinComponent {

    /**
     * The by inject() delegate looks this up in the Koin container on first access, not when the
     * object is created. So a definition for FirebaseAnalyticsTracker has to be registered before
     * any method here first touches this field.
     */
    private val firebaseTracker: FirebaseAnalyticsTracker by inject()
    /**
     * Resolved lazily in the same way as the Firebase tracker, on the first call that reaches
     * MoEngage.
     */
    private val moengageTracker: MoengageTracker by inject()

    /**
     * Passes the Application to Firebase first, then MoEngage. When this runs before any log
     * method, it is also the moment both Koin lookups happen.
     */
    fun initialize(application: Application) {
        firebaseTracker.initialize(application)
        moengageTracker.initialize(application)
    }

    // Search Page
    fun logSearchGotoEvent() {
        firebaseTracker.track("search_goto")
    }

    fun logSearchNoResultEvent(keyword: String) {
        // Sent only to Firebase, with the typed keyword as its single parameter.
        firebaseTracker.track("search_no_result", listOf("keyword" to keyword))
    }

    fun logSearchKeyword(searchText: String, productName: List<String?>, shopName: List<String?>) {
        // productName and shopName are whole lists whose elements may be null. They go out as list
        // values, not one entry per item, so how a list is encoded is left to each tracker.
        val params = listOf("keyword" to searchText, "product_name" to productName, "shop_name" to shopName)
        firebaseTracker.track("search", params)
        moengageTracker.track("search", params)
    }

    fun logSearchSuggestKeywordEvent(keyword: String) {
        firebaseTracker.track("search_suggest_keyword", listOf("keyword" to keyword))
    }

    fun logSearchResultProductClickEvent(id: String, name: String) {
        // MoEngage only, unlike the search events above, which reach Firebase.
        moengageTracker.track("search_result_product_click", listOf("product_id" to id, "product_name" to name))
    }

    fun logSearchResultShopClickEvent(id: String, name: String) {
        moengageTracker.track("search_result_shop_click", listOf("shop_id" to id, "shop_name" to name))
    }

    fun logSearchResultShopProductClickEvent(id: String, name: String) {
        // Sends the same product_id and product_name keys as logSearchResultProductClickEvent,
        // under a different event name.
        moengageTracker.track("search_result_shop_product_click", listOf("product_id" to id, "product_name" to name))
    }

    // Apps
    fun logAppInstall() {
        // Uses MoEngage's AppStatus instead of a named event. INSTALL here and UPDATE below are
        // the only two values sent from this object.
        moengageTracker.trackAppStatus(AppStatus.INSTALL)
    }

    fun logAppUpdate() {
        moengageTracker.trackAppStatus(AppStatus.UPDATE)
    }

    // User Attributes
    fun logUserAttributes(userAttributes: UserAttributes) {
        // The whole UserAttributes object is passed on as is, and no Firebase counterpart is sent.
        moengageTracker.trackUserAttributes(userAttributes)
    }

    // User Logout
    fun logUserLogout() {
        // Only MoEngage hears of the logout. The left-menu logout tap is a separate Firebase-only
        // event, so a logout flow may call both methods.
        moengageTracker.trackLogout()
    }

    /*************************Bottom Navigation Tracker**********************************/
    fun logNavHomeClickEvent() {
        // Bottom-navigation taps go only to Firebase and carry no parameters.
        firebaseTracker.track("nav_home_click")
    }

    fun logNavMessageClickEvent() {
        firebaseTracker.track("nav_message_click")
    }

    fun logNavAccountClickEvent() {
        firebaseTracker.track("nav_account_click")
    }

    /*************************Left Menu Tracker**********************************/
    fun logLeftMenuAccountClick() {
        // Left-menu taps, like the bottom-navigation ones, go only to Firebase with no parameters.
        firebaseTracker.track("left_menu_account")
    }

    fun logLeftMenuOrdersClick() {
        firebaseTracker.track("left_menu_orders")
    }

    fun logLeftMenuReturnClick() {
        firebaseTracker.track("left_menu_return")
    }

    fun logLeftMenuUserGuideClick() {
        firebaseTracker.track("left_menu_click_user_guide")
    }

    fun logLeftMenuSellerCenterClick() {
        firebaseTracker.track("left_menu_click_seller_center")
    }

    fun logLeftMenuLogoutClick() {
        firebaseTracker.track("left_menu_click_logout")
    }

    /*************************Authentication Analytics**********************************/
    fun logSignIn(phoneNumber: String, success: Boolean, message: String) {
        // success is sent as a Boolean and message as free text. The phone number goes to both
        // backends as a plain parameter.
        val params = listOf("phone_number" to phoneNumber, "success" to success, "message" to message)
        firebaseTracker.track("sign_in", params)
        moengageTracker.track("sign_in", params)
    }

    fun logSignUp(phoneNumber: String, success: Boolean, message: String) {
        val params = listOf("phone_number" to phoneNumber, "success" to success, "message" to message)
        firebaseTracker.track("sign_up", params)
        moengageTracker.track("sign_up", params)
    }

    fun logRequestOTP(phoneNumber: String) {
        // Firebase only. The resend event below adds an attempt count to the same phone_number
        // key.
        firebaseTracker.track("request_otp", listOf("phone_number" to phoneNumber))
    }

    fun logResendOTP(phoneNumber: String, totalAttempt: Int) {
        // totalAttempt is sent as the caller's Int; nothing here counts, increments or bounds it.
        firebaseTracker.track("resend_otp", listOf("phone_number" to phoneNumber, "total_attempt" to totalAttempt))
    }

    fun logOTPSignInSuccess(phoneNumber: String) {
        val params = listOf("phone_number" to phoneNumber)
        firebaseTracker.track("sign_in_otp_success", params)
        moengageTracker.track("sign_in_otp_success", params)
    }

    fun logOTPSignInFail(phoneNumber: String) {
        val params = listOf("phone_number" to phoneNumber)
        firebaseTracker.track("sign_in_otp_fail", params)
        moengageTracker.track("sign_in_otp_fail", params)
    }

    fun logMisscallOTP(phoneNumber: String) {
        firebaseTracker.track("misscall_otp", listOf("phone_number" to phoneNumber))
    }

    fun logResendMisscallOTP(phoneNumber: String, totalAttempt: Int) {
        firebaseTracker.track("resend_otp", listOf("phone_number" to phoneNumber, "total_attempt" to totalAttempt))
    }

    /**
     * Success and failure of the missed-call flow are separate events sent to both backends.
     * logMisscallSignIn below instead reports the outcome as a Boolean, and only to Firebase.
     */
    fun logMisscallSignInSuccess(phoneNumber: String) {
        val params = listOf("phone_number" to phoneNumber)
        firebaseTracker.track("sign_in_misscall_success", params)
        moengageTracker.track("sign_in_misscall_success", params)
    }

    fun logMisscallSignInFail(phoneNumber: String) {
        val params = listOf("phone_number" to phoneNumber)
        firebaseTracker.track("sign_in_misscall_fail", params)
        moengageTracker.track("sign_in_misscall_fail", params)
    }

    fun logMisscallSignIn(phoneNumber: String, success: Boolean, message: String) {
        // The only sign-in event here whose outcome goes to Firebase alone, with success and
        // message keys matching logSignIn.
        firebaseTracker.track("sign_in_misscall_otp", listOf("phone_number" to phoneNumber, "success" to success, "message" to message))
    }

    /*************************Home Analytics**********************************/

    fun logHomeFirstOpen() {
        // Home events without an item go to Firebase only. The two view-all taps further down are
        // the exception and go to both backends.
        firebaseTracker.track("home_first_open")
    }

    fun logHomeBackToTop() {
        firebaseTracker.track("home_back_to_top")
    }

    fun logHomeBannerClick(banner: Banner) {
        // bannerType may be null, and orEmpty() turns that into an empty string so the banner_type
        // key is still sent. id and title are passed exactly as the Banner holds them.
        val params = listOf("banner_id" to banner.id, "banner_title" to banner.title, "banner_type" to banner.bannerType.orEmpty())
        firebaseTracker.track("home_banner_click", params)
        moengageTracker.track("home_banner_click", params)
    }

    fun logHomeBannerStatus(banner: Banner, bannerStatus: Boolean) {
        // Same three banner keys as a click, plus banner_status as a Boolean.
        val params = listOf("banner_id" to banner.id, "banner_title" to banner.title, "banner_type" to banner.bannerType.orEmpty(), "banner_status" to bannerStatus)
        firebaseTracker.track("home_banner_status", params)
        moengageTracker.track("home_banner_status", params)
    }

    fun logFavoriteCategoryClicked(id: String, sku: String) {
        // MoEngage only, and the sku argument goes out under the key sku_code.
        moengageTracker.track("home_category_click", listOf("category_id" to id, "sku_code" to sku))
    }

    // Home List Product
    fun logHomeListProductClick(product: Product) {
        // Only id and name are taken from the Product. No other field of the model is sent.
        val params = listOf("product_id" to product.id, "product_name" to product.name)
        firebaseTracker.track("home_list_product_click", params)
        moengageTracker.track("home_list_product_click", params)
    }

    fun logHomeListProductBuyClick(product: Product) {
        // Same keys as the list click, but sent to Firebase only.
        firebaseTracker.track("home_list_product_buy_click", listOf("product_id" to product.id, "product_name" to product.name))
    }

    fun logHomeListSeeMore(shop: Shop) {
        // Shop id and name go to both backends, in the same shape as the seller click below.
        val params = listOf("shop_id" to shop.id, "shop_name" to shop.name)
        firebaseTracker.track("home_list_see_more", params)
        moengageTracker.track("home_list_see_more", params)
    }

    fun logHomeListSellerClick(shop: Shop) {
        val params = listOf("shop_id" to shop.id, "shop_name" to shop.name)
        firebaseTracker.track("home_list_seller_click", params)
        moengageTracker.track("home_list_seller_click", params)
    }

    // Home Popular Product
    fun logHomePopProductClick(product: Product) {
        val params = listOf("product_id" to product.id, "product_name" to product.name)
        firebaseTracker.track("home_pop_product_click", params)
        moengageTracker.track("home_pop_product_click", params)
    }

    fun logHomePopProductViewAllClick() {
        // Carries no parameters, yet is sent to both backends.
        firebaseTracker.track("home_pop_product_view_all")
        moengageTracker.track("home_pop_product_view_all")
    }

    // Home Popular Seller
    fun logHomePopSellerClick(shop: Shop) {
        val params = listOf("shop_id" to shop.id, "shop_name" to shop.name)
        firebaseTracker.track("home_pop_seller_click", params)
        moengageTracker.track("home_pop_seller_click", params)
    }

    fun logHomePopSellerViewAllClick() {
        firebaseTracker.track("home_pop_seller_view_all")
        moengageTracker.track("home_pop_seller_view_all")
    }

    // Category View
    fun logCategoryViewEvent(categories: List<Category>) {
        // Only the last element is reported. For a path such as [root, child, leaf], only leaf's
        // id, name and categoryLevel are sent, and an empty list sends nothing at all.
        categories.lastOrNull()?.let {
            firebaseTracker.track("category_view", listOf("category_id" to it.id, "category_name" to it.name, "category_level" to it.categoryLevel))
        }
    }

    /*************************Product Detail Analytics**********************************/

    fun logProductDetailViewEvent(product: DetailProduct) {
        // Reads the name from the product nested in the DetailProduct wrapper. No id is sent with
        // this event, unlike pdp_open below.
        firebaseTracker.track("product_view", listOf("product_name" to product.product.name))
    }

    fun logProductDetailOpenEvent(productId: String, productName: String) {
        val params = listOf("product_id" to productId, "product_name" to productName)
        firebaseTracker.track("pdp_open", params)
        moengageTracker.track("pdp_open", params)
    }

    fun logProductDetailScrollDownEvent() {
        firebaseTracker.track("pdp_scroll_down")
    }

    fun logProductDetailBackEvent() {
        firebaseTracker.track("pdp_back")
    }

    fun logProductDetailBackAndroidEvent() {
        firebaseTracker.track("pdp_back_android")
    }

    fun logProductDetailClickImageEvent(productId: String, productName: String, imageIndex: Int) {
        // imageIndex is sent as the caller's Int, with no range check here.
        firebaseTracker.track("pdp_click_image", listOf("product_id" to productId, "product_name" to productName, "image_index" to imageIndex))
    }

    fun logProductDetailShareEvent(productId: String, productName: String) {
        firebaseTracker.track("pdp_share", listOf("product_id" to productId, "product_name" to productName))
    }

    fun logProductDetailSwipeImageEvent() {
        firebaseTracker.track("pdp_swipe_image")
    }

    fun logProductDetailSwipeImageAfterZoomEvent() {
        firebaseTracker.track("pdp_swipe_image_after_zoom")
    }

    fun logProductDetailClickNegoEvent() {
        // The only parameterless product-detail event sent to both backends; every other one here
        // goes to Firebase alone.
        firebaseTracker.track("pdp_click_nego")
        moengageTracker.track("pdp_click_nego")
    }

    fun logProductDetailChooseQtyDecEvent() {
        firebaseTracker.track("pdp_choose_qty_dec")
    }

    fun logProductDetailChooseQtyIncEvent() {
        firebaseTracker.track("pdp_choose_qty_inc")
    }

    fun logProductDetailChooseQtyAddCartEvent() {
        firebaseTracker.track("pdp_choose_qty_add_cart")
    }

    fun logProductDetailClickBuyNowEvent(productId: String, productName: String, qty: Int, categoryId: String, shopId: String, buyerBusinessId: String) {
        // Six keys in one list shared by both trackers. qty is an Int and the ids are passed as
        // the Strings given.
        val params = listOf("product_id" to productId, "product_name" to productName, "qty" to qty, "category_id" to categoryId, "shop_id" to shopId, "buyer_business_id" to buyerBusinessId)
        firebaseTracker.track("pdp_click_buy_now", params)
        moengageTracker.track("pdp_click_buy_now", params)
    }

    /*************************Product List Analytics**********************************/

    fun logProductListSortByEvent(sortOption: String) {
        // The key is sort_options, plural, though a single option string is passed.
        firebaseTracker.track("prod_lst_sort_by", listOf("sort_options" to sortOption))
    }

    fun logProductListSeeMoreEvent() {
        firebaseTracker.track("prod_lst_see_more")
    }

    fun logProductListFilterPriceEvent() {
        firebaseTracker.track("prod_lst_filter_price")
    }

    fun logProductListFilterPriceTabEvent() {
        firebaseTracker.track("prod_lst_filter_price_tab")
    }

    fun logProductListFilterPriceSwipeEvent() {
        firebaseTracker.track("prod_lst_filter_price_swipe")
    }

    fun logProductListFilterBrandEvent() {
        firebaseTracker.track("prod_lst_filter_brand")
    }

    fun logProductListFilterBrandTabEvent() {
        firebaseTracker.track("prod_lst_filter_brand_tab")
    }

    fun logProductListClickImageEvent(productId: String, productName: String) {
        // Product-list clicks carry an id and a name and go only to Firebase.
        firebaseTracker.track("prod_lst_click_image", listOf("product_id" to productId, "product_name" to productName))
    }

    fun logProductListClickSellerEvent(shopId: String, shopName: String) {
        firebaseTracker.track("prod_lst_click_seller", listOf("shop_id" to shopId, "shop_name" to shopName))
    }

    fun logProductListClickBuyEvent(productId: String, productName: String) {
        firebaseTracker.track("prod_lst_click_buy", listOf("product_id" to productId, "product_name" to productName))
    }

    /*************************Cart Tracker**********************************/

    fun logClickOnCartEvent() {
        // Cart events go only to Firebase, with no parameters. Removals are logged in steps: the
        // remove tap, then either the cancel or the confirm event, each from its own call.
        firebaseTracker.track("click_on_cart")
    }

    fun logCartItemExpandEvent() {
        firebaseTracker.track("cart_item_expand")
    }

    fun logCartClickAddProductEvent() {
        firebaseTracker.track("cart_click_add_product")
    }

    fun logCartQtyIncEvent() {
        firebaseTracker.track("cart_qty_inc")
    }

    fun logCartQtyDecEvent() {
        firebaseTracker.track("cart_qty_dec")
    }

    fun logCartCreateOrderEvent() {
        firebaseTracker.track("cart_create_order")
    }

    fun logCartRemoveItemEvent() {
        firebaseTracker.track("cart_remove_item")
    }

    fun logCartRemoveItemCancelEvent() {
        firebaseTracker.track("cart_remove_item_cancel")
    }

    fun logCartRemoveItemConfirmEvent() {
        firebaseTracker.track("cart_remove_item_confirm")
    }

    fun logCartRemoveAllEvent() {
        firebaseTracker.track("cart_remove_all")
    }

    fun logCartRemoveAllCancelEvent() {
        firebaseTracker.track("cart_remove_all_cancel")
    }

    fun logCartRemoveAllConfirmEvent() {
        firebaseTracker.track("cart_remove_all_confirm")
    }

    fun logCheckoutEvent(totalAmount: Double,platformDiscount: Double, sellerDiscount: Double, deliveryAndInsurance : Double,
                             orderID: String, shippingName: String, providerKey: String) {
        // total_discount is computed here as platformDiscount + sellerDiscount, so 5000.0 and
        // 2000.0 give 7000.0. totalAmount is sent twice, as total_item_amount and as value, and
        // currency is always IDR. deliveryAndInsurance goes under shipping_fee.
        val parameters = listOf(
            "platform_discount" to platformDiscount,
            "seller_discount" to sellerDiscount,
            "total_discount" to (platformDiscount+sellerDiscount),
            "shipping_fee" to deliveryAndInsurance,
            "total_item_amount" to totalAmount,
            "value" to totalAmount,
            "currency" to "IDR",

            "order_id" to orderID,
            "shipping_name" to shippingName,
            "provider_key" to providerKey
        )
        // Firebase is called before MoEngage with the same list. If the first call throws, the
        // second one and the debug line never run.
        firebaseTracker.track("begin_checkout", parameters)
        moengageTracker.track("begin_checkout", parameters)
        // The console line is written only when Timber.treeCount() is above zero. The event itself has
        // already gone to both trackers before this check runs.
        if(Timber.treeCount()> 0) {
            Timber.d("Checkout event : total : $totalAmount, platform discount : $platformDiscount, seller discount : $sellerDiscount, shipping_fee : $deliveryAndInsurance")
        }
    }

    /*************************Order Tracker**********************************/

    fun logPaymentAndDeliveryPaymentMethodPayNowEvent() {
        // Payment and delivery steps go to Firebase only. In this group, only the payment method
        // choice and the two courier choices carry parameters.
        firebaseTracker.track("dlv_payment_method_pay_now")
    }

    fun logPaymentAndDeliveryPaymentMethodChooseEvent(paymentMethod: String) {
        firebaseTracker.track("dlv_payment_method_choose", listOf("payment_method" to paymentMethod))
    }

    fun logPaymentAndDeliveryCheckoutWriteNoteEvent() {
        firebaseTracker.track("dlv_checkout_write_note")
    }

    fun logPaymentAndDeliveryCheckoutViewDetailsEvent() {
        firebaseTracker.track("dlv_checkout_view_details")
    }

    fun logPaymentAndDeliveryCheckoutClickConfirmEvent() {
        firebaseTracker.track("dlv_checkout_click_confirm")
    }

    fun logPaymentAndDeliveryCheckoutClickFinishEvent() {
        firebaseTracker.track("dlv_checkout_click_finish")
    }

    fun logPaymentAndDeliveryCheckoutClickCancelEvent() {
        firebaseTracker.track("dlv_checkout_click_cancel")
    }

    fun logPaymentAndDeliveryChooseCourierEvent() {
        firebaseTracker.track("dlv_choose_courier")
    }

    fun logPaymentAndDeliveryPaymentMethodEvent() {
        firebaseTracker.track("dlv_payment_method")
    }

    fun logPaymentAndDeliveryClickGotoCheckoutEvent() {
        firebaseTracker.track("dlv_click_goto_checkout")
    }

    fun logPaymentAndDeliveryOpenCourierSelectionEvent() {
        firebaseTracker.track("dlv_open_courier_selection")
    }

    fun logPaymentAndDeliveryOpenCourierChooseEvent(courierId: String, type: String) {
        // This event and the click-choose event below send identical keys and differ only by event
        // name.
        firebaseTracker.track("dlv_open_courier_choose", listOf("courier_id" to courierId, "type" to type))
    }

    fun logPaymentAndDeliveryOpenCourierClickChooseEvent(courierId: String, type: String) {
        firebaseTracker.track("dlv_open_courier_click_choose", listOf("courier_id" to courierId, "type" to type))
    }

    fun logPaymentAndDeliveryAddressAddEvent() {
        firebaseTracker.track("dlv_address_add")
    }

    fun logPaymentAndDeliveryAddressAddFormEvent() {
        firebaseTracker.track("dlv_address_add_form")
    }

    fun logPaymentAndDeliveryAddressAddFormSaveEvent() {
        firebaseTracker.track("dlv_address_add_form_save")
    }

    fun logPaymentAndDeliveryAddressPostalCodeNotFoundEvent() {
        firebaseTracker.track("dlv_address_postal_code_not_found")
    }

    fun logPaymentAndDeliveryClickUseInsuranceEvent() {
        firebaseTracker.track("dlv_click_use_insurance")
    }

    fun logPaymentAndDeliveryChooseAddressEvent() {
        firebaseTracker.track("dlv_choose_address")
    }

    /*************************eCommerce Related**********************************/

    fun logPaymentSuccessEvent(qty: Int, shopId: String, buyerBusinessId: String) {
        // The payment-success event is named ecommerce_purchase and carries a quantity and two
        // ids, but no amount.
        val params = listOf("qty" to qty, "shop_id" to shopId, "buyer_business_id" to buyerBusinessId)
        firebaseTracker.track("ecommerce_purchase", params)
        moengageTracker.track("ecommerce_purchase", params)
    }

    fun logEcommerceInvoiceEvent(methodSelected: String, paymentMethodId: String, orderId: String) {
        // methodSelected goes under payment_method, and paymentMethodId goes under
        // payment_method_id.
        val params = listOf("payment_method" to methodSelected, "payment_method_id" to paymentMethodId, "order_id" to orderId)
        firebaseTracker.track("ecommerce_invoice", params)
        moengageTracker.track("ecommerce_invoice", params)
    }

    fun logAddToCartEvent(productId: String, name: String) {
        val params = listOf("product_id" to productId, "product_name" to name)
        // Both backends get add_to_cart with the product id and name.
        firebaseTracker.track("add_to_cart", params)
        moengageTracker.track("add_to_cart", params)
    }

    /*************************Form Request Return Related**********************************/

    fun logClickFormRequestReturnEvent() {
        // Firebase only, with no parameters, like the hamburger tap below.
        firebaseTracker.track("click_form_request_return")
    }

    fun logClickHamburgerEvent() {
        firebaseTracker.track("click_hamburger")
    }

    fun logApiDuration(activityName: String, duration: Long) {
        // Menggunakan Firebase untuk pelacakan performa API
        val params = listOf(
            "activity_name" to activityName,
            "duration" to duration
        )
        // The caller's Long duration is sent unchanged under duration. The console line after it
        // labels the value in ms.
        firebaseTracker.track("api_response_time", params)

        // Log ke console
        println("Logged API response time: $activityName - $duration ms")
    }
}
