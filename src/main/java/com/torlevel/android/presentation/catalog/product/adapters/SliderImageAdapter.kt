/*
 * Pages a list of product image URLs in a ViewPager. instantiateItem inflates one page per
 * position, loads its image with a progress indicator and a default drawable, and returns the page
 * view itself as the key object. isViewFromObject matches that key by identity, and destroyItem
 * removes it again. Tapping an image reports its position and the whole URL list to the callback.
 */
package com.torlevel.android.presentation.catalog.product.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import id.co.grosenia.android.R

class SliderImageAdapter(
    private val context: Context,
    private val images: List<String>,
    private val callback: (position: Int, images: List<String>) -> Unit
): PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return images.count()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and then added to the pager by hand below, so the
        // container receives it only once.
        val view = LayoutInflater.from(context).inflate(R.layout.item_slider_image, null)
        view.findViewById<SquareImageView>(ViewIds.imgProductImage).setImageUrl(
            view.context,
            images.getOrNull(position) ?: emptyString(),
            view.findViewById<ProgressBar>(ViewIds.productImagesIndicator),
            R.drawable.ic_img_default_product_detail
        )

        view.findViewById<SquareImageView>(ViewIds.imgProductImage).setOnClickListener {
            callback(position, images)
        }

        (container as ViewPager).addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
