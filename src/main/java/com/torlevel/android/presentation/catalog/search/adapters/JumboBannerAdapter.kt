/*
 * Pages jumbo banners and turns a tap into navigation chosen by the banner's type. bindItem stores
 * the link, type and parameter on the image view, and the click handler reads them back, logs the
 * click to analytics and then routes it. "goto_search" opens a product-and-shop listing,
 * "goto_shop_id" opens a shop's detail, and "url" opens the link either through an external view
 * intent or in the in-app web view. One ACTION_VIEW intent is shared by every click, and its data
 * is replaced before each start.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View

import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.presentation.catalog.listing.ListingShopWithProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.SimplePagerAdapter
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_banner_jumbo.view.*

import org.koin.core.component.KoinComponent

class JumboBannerAdapter(context: Context, data: MutableList<Banner>, private val widthPercentage: Float) :
    SimplePagerAdapter<Banner>(context, data), KoinComponent {

    /**
     * Held for the adapter's lifetime, so the Uri from the last click stays on it until the next
     * click overwrites it.
     */
    private val viewIntent = Intent(Intent.ACTION_VIEW)

    override fun getItemLayoutRes() = R.layout.item_banner_jumbo

    override fun bindItem(view: View, data: Banner) {
        view.jumbo_banner_name.text = data.title
        view.imgJumboBanner.setImageUrl(view.context, data.imageUrl, view.pbJumboBanner, R.drawable.ic_img_default_product_detail)
        view.imgJumboBanner.putValue("content_url", data.bannerURL)
        // Type and parameter are stored only when non-null; the click handler compares them
        // against fixed keys.
        data.bannerType?.let { view.imgJumboBanner.putValue("banner_type", it) }
        data.bannerParameter?.let { view.imgJumboBanner.putValue("banner_parameter", it) }
        view.imgJumboBanner.setOnClickListener { onJumboBannerClicked(data, view, it) }
    }

    override fun getPageWidth(position: Int): Float = widthPercentage

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * maps to false; the uri parameter holds a package name.
     */
    private fun isPackageInstalled(context: Context, uri: String): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun onJumboBannerClicked(data: Banner, view: View, clicked: View) {
        // Both analytics calls come before routing, so a click is logged even when its type
        // matches no branch below.
        TorlevelAnalytics.logHomeBannerClick(data)
        val homeBannerClickIntent = Intent()
        homeBannerClickIntent.apply {
            putExtra("home_banner_click_id", data.id)
            putExtra("home_banner_click_name", data.title)
            putExtra("home_banner_click_type", data.bannerType)
        }
        TorlevelAnalytics.logHomeBannerStatus(data, true)

        val banner = clicked.imgJumboBanner
        val url = banner.getValue("content_url")
        val bannerType = banner.getValue("banner_type")
        val bannerId = banner.getValue("banner_parameter")
        // A type other than the three keys leads nowhere after logging.
        when(bannerType) {
            "goto_search" -> {
                // The banner parameter serves as both the search keyword and the listing's name.
                ListingShopWithProductActivity
                    .start(view.context, ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                        ListingProductQuery(keyword = bannerId, name = bannerId)
                    )
            }
            "goto_shop_id" -> {
                // An empty parameter opens nothing.
                if (bannerId != emptyString()) ShopDetailActivity.start(view.context, bannerId)
            }
            "url" -> {
                // "#" marks a banner with no link, so nothing opens.
                if (url != "#") {
                    if (bannerId != emptyString()) {
                        when (bannerId) {
                            "facebook" -> {
                                // Both lookups throw NameNotFoundException when the app is absent,
                                // which lands in the catch and opens the banner URL instead.
                                try {
                                    val pm = view.context.packageManager
                                    val facebookInstalled = pm.getApplicationInfo("com.facebook.katana", 0)
                                    val fbProfilePC = pm.getPackageInfo("com.facebook.katana", 0)
                                    // The page opens in the Facebook app only for a recent, enabled install
                                    if (isPackageInstalled(view.context, "com.facebook.katana")) {
                                        // An install that fails this version or enabled check
                                        // opens nothing.
                                        if (fbProfilePC.versionCode >= 3002850 && facebookInstalled.enabled) {
                                            viewIntent.data = Uri.parse(String.format("%s", "fb://page/100000000000000"))
                                            view.context.startActivity(viewIntent)
                                        }
                                    } else {
                                        viewIntent.data = Uri.parse(url)
                                        view.context.startActivity(viewIntent)
                                    }
                                } catch (e: PackageManager.NameNotFoundException) {
                                    viewIntent.data = Uri.parse(url)
                                    view.context.startActivity(viewIntent)
                                }
                            }
                            else -> {
                                viewIntent.data = Uri.parse("$url$bannerId")
                                view.context.startActivity(viewIntent)
                            }
                        }
                    } else {
                        // With no parameter, the link opens inside the app's web view rather than
                        // in another app.
                        val homeBannerClickIntent = Intent().putExtra("https://www.shop.example", url)
                        GeneralReusableWebView.start(view.context, url)
                    }
                }
            }
        }
    }
}
