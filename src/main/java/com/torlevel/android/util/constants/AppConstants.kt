/*
 * Holds app-wide compile-time values: preference and notification identifiers, endpoint paths and
 * outside links, date patterns, filter and sort keys, count-bucket labels and numeric limits.
 * Being const val, each value is inlined where it is used. Several names share one string, such as
 * the week filters and the latest/earliest keys, so each group can change on its own. Some values
 * that look numeric or boolean are strings.
 */
package com.torlevel.android.util.constants

object AppConstants {

    const val PREF_NAME = "torlevel_pref"
    const val AUTH_PREFIX = ""
    const val AUTH_RESPONSE_PREFIX = "X"

    const val STATUS_IS_OFFICIAL_STORE = "Y"

    const val INPUT_TYPE_EMAIL = 0x00000021
    const val INPUT_TYPE_PASSWORD = 0x00000081

    const val BASE_URL = "https://www.marketplace.example"
    const val APP_TOKEN_URL = "auth/app"
    /**
     * The query string is part of the path constant.
     */
    const val REFRESH_TOKEN_URL = "users/session?action=refresh"

    const val CONTENT_URL = "content_url"

    const val COLOR_PRIMARY = "#00ced1"
    const val COLOR_ACCENT = "#594ac3"
    const val COLOR_WHITE = "#ffffff"

    const val NOTIFICATION_CHANNEL_ID = "torlevel_channel_id"
    const val NOTIFICATION_CHANNEL_NAME = "Torlevel"
    /**
     * Notification type codes, matched as exact strings.
     */
    const val NOTIFICATION_ORDER_DELIVERED = "GTD001"
    const val NOTIFICATION_ORDER_PACKAGING = "GTP001"
    const val NOTIFICATION_ORDER_SHIPPED = "GTS001"
    const val NOTIFICATION_CHAT = "CHT001"
    const val NOTIFICATION_SELLER_APPROVAL = "BSM002"
    const val NOTIFICATION_INVITATION = "BSM001"
    const val NOTIFICATION_SELLER_NEW_ORDER = "ORD001"

    const val FILTER_ALL_PAYMENT_DETAIL = "all"
    const val FILTER_TODAY_PAYMENT_DETAIL = "today"
    const val FILTER_YESTERDAY_PAYMENT_DETAIL = "yesterday"
    const val FILTER_WEEK_PAYMENT_DETAIL = "week"
    const val FILTER_TWO_WEEKS_PAYMENT_DETAIL = "two_weeks"
    const val FILTER_CUSTOM_PAYMENT_DETAIL = "custom"

    /**
     * Same strings as the payment-detail filters, but kept as separate constants.
     */
    const val FILTER_WEEK_REPORT_SALES = "week"
    const val FILTER_TWO_WEEKS_REPORT_SALES = "two_weeks"
    const val FILTER_CUSTOM_REPORT_SALES = "custom"

    const val ORDER_BY_LATEST = "latest"
    const val ORDER_BY_EARLIEST = "earliest"
    const val ORDER_BY_PRICE_ASC = "price_asc"
    const val ORDER_BY_PRICE_DESC = "price_desc"

    /**
     * Same values as ORDER_BY_LATEST and ORDER_BY_EARLIEST.
     */
    const val SORT_LATEST = "latest"
    const val SORT_EARLIEST = "earliest"

    const val INTENT_DIAL = "tel:"
    /**
     * Scheme name with no colon, unlike EMAIL_INTENT and INTENT_DIAL, which end in a colon so an
     * address or number can follow directly.
     */
    const val INTENT_MAIL = "mailto"
    const val EMAIL_INTENT = "mailto:"

    const val URL_USER_GUIDE = "https://marketplace.example/guide/list"
    const val URL_TNC = "https://marketplace.example/syarat-dan-ketentuan.html"
    const val URL_TNC_SELF_LOGISTIC = "https://marketplace.example/sk-kurir-ekspedisi"
    const val URL_FAQ = "https://marketplace.example/faq.html"
    const val URL_CREDIT = "https://wordsyarat-ketentuan-tempo/"
    /**
     * A phone number is appended to the path.
     */
    const val URL_WHATSAPP = "https://wa.me/"
    const val URL_FB = "fb://page/FACEBOOK_PAGE_ID"

    const val APP_ID_FB = "com.facebook.katana"
    const val VERSION_CODE_FB = 3002850
    const val PARAM_FB = "facebook"

    const val GOOGLE_PLAY_PREFIX_URL = "https://play.google.com"
    /**
     * The document's URL is appended after the trailing url= parameter.
     */
    const val URL_OPEN_PDF = "https://drive.google.com/viewerng/viewer?embedded=true&url="
    const val HTTPS = "https://"

    const val LORREVEX_IDENTIFIER = "io.lorrevex.LorreVex"
    const val LORREVEX_APP_NAME = "Marketplace"
    const val LORREVEX_REQUEST_USER_AGENT = "Marketplace"

    const val PERMISSIONS_REQUEST_READ_CONTACTS = 0

    const val SIMPLE_DATE_FORMAT = "dd/MM/yyyy"
    /**
     * Single-quoted T is a literal; ZZ reads a numeric zone offset after the seconds.
     */
    const val FORMAT_DATE_TIME_FULL_PARSE = "yyyy-MM-dd'T'HH:mm:ssZZ"
    /**
     * Full weekday name, abbreviated month, 24-hour time.
     */
    const val FORMAT_DATE_TIME_UNTIL_MIN = "EEEE, dd MMM yyyy, HH:mm"

    const val BADGE_BRONZE = "bronze"
    const val BADGE_SILVER = "silver"
    const val BADGE_GOLD = "gold"

    const val COUNT_FIFTY_PLUS = "50+"
    const val COUNT_SEVENTY_FIVE_PLUS = "75+"
    const val COUNT_HUNDRED_PLUS = "100+"
    const val COUNT_HUNDRED_FIFTY_PLUS = "150+"
    const val COUNT_TWO_HUNDRED_PLUS = "200+"
    const val COUNT_THREE_HUNDRED_PLUS = "300+"
    const val COUNT_FOUR_HUNDRED_PLUS = "400+"
    const val COUNT_FIVE_HUNDRED_PLUS = "500+"
    const val COUNT_THOUSAND_PLUS = "1000+"

    /**
     * Labels use a dot as the thousands separator, as in 1.000.
     */
    const val COUNT_TWENTY_FIVE_RANGE = "25 - 49"
    const val COUNT_FIFTY_RANGE = "50 - 74"
    const val COUNT_SEVENTY_FIVE_RANGE = "75 - 99"
    const val COUNT_HUNDRED_RANGE = "100 - 149"
    const val COUNT_HUNDRED_FIFTY_RANGE = "150 - 199"
    const val COUNT_TWO_HUNDRED_RANGE = "200 - 299"
    const val COUNT_THREE_HUNDRED_RANGE = "300 - 399"
    const val COUNT_FOUR_HUNDRED_RANGE = "400 - 499"
    const val COUNT_FIVE_HUNDRED_RANGE = "500 - 1.000"
    const val COUNT_THOUSAND_RANGE = "1.000 - 10.000"

    const val COUNT_TEN_PLUS = "10+"
    const val COUNT_TEN_RANGE = "10 - 24"
    const val COUNT_TWENTY_FIVE_PLUS = "25+"

    const val BANNER_TYPE = "banner_type"
    const val BANNER_PARAMETER = "banner_parameter"
    const val URL = "url"
    const val GO_TO_SHOP_ID = "goto_shop_id"
    const val GO_TO_SEARCH = "goto_search"

    /**
     * Strings rather than a Double and a Boolean, so callers must convert them where a number or
     * flag is needed.
     */
    const val SHIPPING_TOTAL_COST = "0.0"
    const val SHIPPING_VERSION_2 = "SHIPPINGV2"
    const val SHIPPING_USE_INSURANCE = "false"

    const val TEMPO_PAYMENT = "301"
    const val QRIS_PAYMENT_TEMPO = "105"
    const val QRIS_PAYMENT = "4"
    const val QRIS = "QRIS"
    const val TRANSACTION_TYPE_DISBURSEMENT = "DISB"

    const val COURIER_NINJA_XPRESS = "Ninja Xpress"

    const val ALL = "Semua"
    const val DEFAULT_POSTAL_CODE = "00000"

    /**
     * Fully qualified class name as plain text, so moving or renaming that activity needs this
     * string changed by hand.
     */
    const val PRODUCT_CATEGORY_EXPLORE_ACTIVITY_FULL_NAME = "com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity"

    /**
     * Consecutive indices from 0 to 4 for the five menu positions.
     */
    const val MENU_LOC_HOME = 0
    const val MENU_LOC_FAVORITE = 1
    const val MENU_LOC_ORDERS = 2
    const val MENU_LOC_INBOX = 3
    const val MENU_LOC_ACCOUNT = 4

    const val SELLER_ACCOUNT_NONE = 0
    const val SELLER_ACCOUNT_STANDARD = 1
    const val SELLER_ACCOUNT_PREMIUM = 2
    /**
     * Starts with '?', so it forms the whole query of the URL it is appended to.
     */
    const val SELLER_GUIDE_URL_SUFFIX = "?seller_on=Y"
    const val SHOP_STATUS_VERIFIED = 3

    /**
     * Same value as SHOP_STATUS_VERIFIED, but kept as a separate constant.
     */
    const val SELLER_STATUS_VERIFIED = 3

    const val SELLER_TYPE_PREMIUM = "premium"
    const val SELLER_TYPE_STANDARD = "standard"

    const val THOUSAND = 1_000
    /**
     * 10 × THOUSAND.
     */
    const val MINIMUM_PAYMENT = 10_000

    /**
     * Seconds: 24 × 60 × 60 = 86400; a week is 7 × 86400 = 604800.
     */
    const val IN_LONG_ONE_DAY = 86400
    const val IN_LONG_ONE_WEEK = 604800

    const val MIN_TRX_TO_SHOW_COUNT_FAVORITE = 1
    const val MIN_TRX_TO_SHOW_SHOP_REVIEW = 5

    const val TAG_DATE_RANGE_PICKER = "31 Des 0002"

    const val SPAN_COUNT_POPULAR_SHOP = 2
    const val SPACING_POPULAR_SHOP = 40

    /**
     * Display text, not a number for calculation.
     */
    const val ADMIN_FEE = "1.8%"

    const val LIMIT_SHOWING_TOTAL_SOLD = 10
    const val LIMIT_SHOWING_TOTAL_TRX = 10
    const val LIMIT_COUNT_PRODUCT = 10

    /**
     * Indonesian month names, January to December.
     */
    const val MONTH_JAN = "Januari"
    const val MONTH_FEB = "Februari"
    const val MONTH_MAR = "Maret"
    const val MONTH_APR = "April"
    const val MONTH_MAY = "Mei"
    const val MONTH_JUN = "Juni"
    const val MONTH_JUL = "Juli"
    const val MONTH_AUG = "Agustus"
    const val MONTH_SEP = "September"
    const val MONTH_OCT = "Oktober"
    const val MONTH_NOV = "November"
    const val MONTH_DEC = "Desember"

    /**
     * The leading space lets it be appended straight after another label.
     */
    const val COMMISSION_PREMIUM = " PREMIUM"

}
