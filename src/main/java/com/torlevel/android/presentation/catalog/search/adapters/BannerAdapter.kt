/*
 * Pages a list of banners in a pager, each page showing a banner's title and image. A tap on the
 * image opens the banner's link in the in-app web view unless the link is "#".
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.content.Intent
import android.view.View

import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.SimplePagerAdapter
import com.torlevel.android.util.extensions.setImageUrl
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_banner.view.*

class BannerAdapter(context: Context, data: MutableList<Banner>, private val widthPercentage: Float) :
    SimplePagerAdapter<Banner>(context, data) {

    override fun getItemLayoutRes() = R.layout.item_banner

    // The banner URL is stored on the image view with putValue so the click handler can read it
    // back with getValue.
    override fun bindItem(view: View, data: Banner) {
        view.banner_name.text = data.title
        view.imgBanner.setImageUrl(view.context, data.imageUrl, view.pbBanner, R.drawable.ic_img_default_product_detail)
        view.imgBanner.putValue("content_url", data.bannerURL)
        view.imgBanner.setOnClickListener { onBannerClicked(view, it) }
    }

    // Every page gets the same width fraction; below 1, part of the next page shows beside the
    // current one.
    override fun getPageWidth(position: Int): Float = widthPercentage

    private fun onBannerClicked(view: View, clicked: View) {
        val banner = clicked.imgBanner
        val url = banner.getValue("content_url")
        if (url != "#") {
            val homeBannerClickIntent = Intent().putExtra("https://www.shop.example", url)
            GeneralReusableWebView.start(view.context, url)
        }
    }
}
