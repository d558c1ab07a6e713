package com.torlevel.android.presentation

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.Backend
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.popular.product.PopularProductActivity
import com.torlevel.android.presentation.popular.shop.PopularShopActivity
import com.torlevel.android.row
import com.torlevel.android.startNext
import com.torlevel.android.waitFor
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogListingScreensTest {
    private val backend = Backend()

    @After
    fun tearDown() = backend.close()

    private fun list(activity: Activity, id: Int): RecyclerView {
        lateinit var list: RecyclerView
        waitFor { activity.findViewById<RecyclerView>(id)?.also { list = it }?.adapter?.itemCount ?: 0 > 0 }
        return list
    }

    /** The home's "see all" buttons open the popular products and shops, whose rows open their detail. */
    @Test
    fun popularListsOpenFromHomeAndLeadToTheirDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var seeAll: View
        waitFor { main.findViewById<View>(R.id.btnSeeAllPopularProduct)?.also { seeAll = it } != null }
        seeAll.performClick()
        val products = startNext() as PopularProductActivity
        row(list(products, R.id.rvPopularProduct), 0).requireViewById<View>(R.id.containerPopularProduct).performClick()
        val detail = nextStarted()
        assertEquals(DetailProductActivity::class.java.name, detail.component!!.className)
        assertEquals("1001", detail.getStringExtra("product_id"))

        main.requireViewById<View>(R.id.btnSeeAllPopularShop).performClick()
        val shops = startNext() as PopularShopActivity
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        row(list(shops, R.id.recyclerView), 0).requireViewById<View>(R.id.containerPopularShop).performClick()
        val shop = nextStarted()
        assertEquals(ShopDetailActivity::class.java.name, shop.component!!.className)
        assertEquals("501", shop.getStringExtra("shop_id"))
    }
}
