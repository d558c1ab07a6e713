/*
 * Shows product images full-screen in a swipeable pager. start() puts the image URLs and a
 * starting index into the Intent. initIntent turns each URL into a ZoomFragment and reads the
 * index. initProcess then builds the adapter from those fragments and jumps to that index, and
 * each later page selection logs an analytics event.
 */
package com.torlevel.android.presentation.catalog.product.zoom

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_zoom.*
import org.jetbrains.anko.startActivity

class ZoomActivity : TorlevelBaseActivity() {

    /**
     * Filled only in initIntent and handed to the adapter, so it must be complete before
     * initProcess runs.
     */
    private val fragments = mutableListOf<ZoomFragment>()
    private var initialIndex = 0

    override val layoutResource =
        R.layout.activity_zoom

    override fun initIntent() {
        // If the extra is missing, the list stays empty and the pager has no pages.
        intent.getStringArrayListExtra("product_images")?.forEach {
            fragments.add(ZoomFragment.newInstance(it))
        }
        // Defaults to 0 when absent; both keys must match the ones start() writes.
        initialIndex = intent.getIntExtra("index_product_image", 0)
    }

    override fun initProcess() {
        val adapter = ZoomPagerAdapter(supportFragmentManager, fragments)
        slZoom.adapter = adapter
        // The listener is attached after this jump, so landing on the initial page is not logged.
        slZoom.currentItem = initialIndex

        slZoom.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                TorlevelAnalytics.logProductDetailSwipeImageAfterZoomEvent()
            }
        })
    }

    override fun initAction() {}

    override fun initLib() {}

    override fun initUI() {}

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?, index: Int, imageList: ArrayList<String>) {
            context?.apply {
                startActivity<ZoomActivity>(
                    "index_product_image" to index,
                    "product_images" to imageList
                ) }
        }
    }
}
