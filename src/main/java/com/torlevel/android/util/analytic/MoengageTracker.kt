/*
 * Sends analytics to the MoEngage SDK. `initialize` builds and starts the SDK with FCM,
 * notification icons and a set of activities for the in-app config. The other methods forward
 * events, app status, logout and profile fields to the injected `MoEHelper`. Event parameters
 * arrive as key–value pairs and pass through `payloadsOf`, which maps each value by its runtime
 * type onto a MoEngage `Properties` attribute. `initialize` is the only place the SDK is started;
 * the tracking methods just call `MoEHelper` and do no setup of their own.
 */
package com.torlevel.android.util.analytic

import android.app.Application
import android.location.Location
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerActivity
import com.torlevel.android.presentation.membership.onboarding.splash.SplashScreenActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddBusinessAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerAddPickUpAddressActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerDoneActivity
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerStatusActivity
import com.torlevel.android.presentation.main.ChatActivity
import com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity
import com.torlevel.android.presentation.seller.addproduct.detail.SellerDetailProductActivity
import com.torlevel.android.presentation.seller.addproduct.image.ProductImageActivity
import com.torlevel.android.presentation.seller.addproduct.sku.ProductSkuActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductAttributeActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductSpesificationActivity
import com.torlevel.android.presentation.seller.addproduct.variant.ProductVariantActivity
import com.torlevel.android.presentation.seller.editproduct.EditProductActivity
import com.torlevel.android.presentation.seller.listing.ClosedListingActivity
import com.torlevel.android.presentation.seller.listing.ListingProductTabActivity
import com.torlevel.android.presentation.seller.order.SellerOrderDetailActivity
import com.torlevel.android.presentation.seller.order.SellerOrderListActivity
import com.torlevel.android.util.analytic.model.UserAttributes
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.model.AppStatus
import com.moengage.core.model.GeoLocation
import id.co.grosenia.android.R
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.Date

/**
 * Overrides `initialize` and `trackEvent` from `TorlevelTracker`, while `trackAppStatus`,
 * `trackLogout` and `trackUserAttributes` are added methods that need a `MoengageTracker`
 * reference.
 */
class MoengageTracker(private val moeHelper: MoEHelper) : TorlevelTracker() {
    /**
     * These are the keys of the two custom user attributes set in `trackUserAttributes`.
     */
    companion object {
        const val ATTR_FAV_CATEGORIES = "favorite_categories"
        const val ATTR_USED_COURIERS = "used_couriers"
    }

    /**
     * Builds one `Properties` by testing each value's type in order, and the first matching branch
     * wins, so `Char` and any `CharSequence` are stored as strings. A `Pair` becomes a
     * `GeoLocation` only when both members are `Double`, e.g. "loc" to (-6.2 to 106.8); any other
     * `Pair` is dropped without a log. Values of no listed type, null included, are logged and
     * skipped, so ("qty" to 3, "x" to null) yields only qty=3.
     */
    private fun payloadsOf(vararg params: Pair<String, Any?>): Properties {
        val properties = Properties()
        params.forEach {
            val key = it.first
            val value = it.second
            when (value) {
                is Boolean -> properties.addAttribute(key, value)
                is Char -> properties.addAttribute(key, value.toString())
                is CharSequence -> properties.addAttribute(key, value.toString())
                is Int -> properties.addAttribute(key, value)
                is Long -> properties.addAttribute(key, value)
                is Float -> properties.addAttribute(key, value)
                is Double -> properties.addAttribute(key, value)
                is String -> properties.addAttribute(key, value)
                is Date -> properties.addAttribute(key, value)
                is GeoLocation -> properties.addAttribute(key, value)
                is Location -> properties.addAttribute(key, value)
                is JSONArray -> properties.addAttribute(key, value)
                is JSONObject -> properties.addAttribute(key, value)
                is Pair<*, *> -> {
                    // Both members are type-checked before the casts below, so those casts cannot
                    // fail.
                    if (value.first is Double && value.second is Double) {
                        properties.addAttribute(key, GeoLocation(
                            value.first as Double,
                            value.second as Double
                        ))
                    }
                }
                else -> {
                    // The exception is only logged, never thrown, so one unsupported value leaves
                    // out its key without stopping the other pairs or the caller.
                    val error = IllegalArgumentException("Unsupported Format")
                    Timber.e(error)
                }
            }
        }
        return properties
    }

    override fun initialize(application: Application) {
        // These activities go to `InAppConfig` as the set of screens where in-app messages are not
        // shown, so a new screen that must stay free of them has to be listed here.
        val disabledInAppClassName = mutableSetOf<Class<*>>(
            SplashScreenActivity::class.java,
            RegisterSellerActivity::class.java,
            RegisterSellerAddBusinessAddressActivity::class.java,
            RegisterSellerAddPickUpAddressActivity::class.java,
            RegisterSellerStatusActivity::class.java,
            RegisterSellerDoneActivity::class.java,
            RegisterBuyerActivity::class.java,
            SellerDetailProductActivity::class.java,
            ChatActivity::class.java,
            SellerOrderDetailActivity::class.java,
            SellerOrderListActivity::class.java,
            ListingProductTabActivity::class.java,
            ProductCategoryExploreActivity::class.java,
            ProductImageActivity::class.java,
            ProductAttributeActivity::class.java,
            ProductSpesificationActivity::class.java,
            ProductSkuActivity::class.java,
            ProductVariantActivity::class.java,
            EditProductActivity::class.java,
            ClosedListingActivity::class.java
        )

        // The notification config is given the same drawable for both of its icons.
        val build = MoEngage.Builder(application, "YOUR_MOENGAGE_APP_ID")
            .configureFcm(FcmConfig.defaultConfig())
            .configureNotificationMetaData(NotificationConfig(R.drawable.ic_stat_name, R.drawable.ic_stat_name))
            .configureInApps(InAppConfig(disabledInAppClassName))
            .build()
        // The Builder only collects settings, and nothing reaches the SDK until this call.
        MoEngage.initialise(build)
    }

    fun trackAppStatus(appStatus: AppStatus) {
        moeHelper.setAppStatus(appStatus)
    }

    /**
     * A null list still sends the event, with empty `Properties`; a non-null list is spread into
     * the vararg of `payloadsOf`.
     */
    override fun trackEvent(eventName: String, params: List<Pair<String, Any?>>?) {
        val properties = if (params != null) payloadsOf(*params.toTypedArray()) else Properties()
        moeHelper.trackEvent(eventName, properties)
    }

    fun trackLogout() {
        moeHelper.logoutUser()
    }

    /**
     * Each field is forwarded only when non-null, so a partly filled `UserAttributes` sends just
     * the fields it has.
     */
    fun trackUserAttributes(userAttributes: UserAttributes) {
        userAttributes.userId?.let(moeHelper::setUniqueId)
        userAttributes.fullName?.let(moeHelper::setFullName)
        userAttributes.phoneNumber?.let(moeHelper::setNumber)
        userAttributes.favoriteCategories?.let { moeHelper.setUserAttribute(ATTR_FAV_CATEGORIES, it) }
        // The pair is passed in order, first and then second, to `setUserLocation`.
        userAttributes.lastKnownLocation?.let { moeHelper.setUserLocation(it.first, it.second) }
        userAttributes.usedCouriers?.let { moeHelper.setUserAttribute(ATTR_USED_COURIERS, it) }
        userAttributes.firstName?.let(moeHelper::setFirstName)
        // `lastName` is also skipped when empty, while the other strings are sent even when empty.
        if (userAttributes.lastName?.isNotEmpty() == true) {
            userAttributes.lastName?.let(moeHelper::setLastName)
        }

        // This guard avoids formatting the message when no Timber tree is planted. The message
        // includes the whole data class via its `toString`, phone number included.
        if (Timber.treeCount() > 0)
            Timber.d(String.format(
                    "TORLEVEL TRACKER -> class: %s  params: %s",
                    MoengageTracker::class.java.simpleName,
                    userAttributes
                )
            )

    }
}
