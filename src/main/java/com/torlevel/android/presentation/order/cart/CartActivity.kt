/*
 * Hosts the cart screen: a single CartFragment shown in a tabbed ViewPager under a toolbar. Launch
 * extras set product-list mode, which is handed to the fragment. They may also carry home banner
 * click details, which are logged as a banner event when the pager is built. The fragment's
 * add-product action and the toolbar home button both go back. The pager setup reads the fields
 * that initIntent fills, so initIntent has to run before initUI.
 */
package com.torlevel.android.presentation.order.cart

import android.content.Context
import android.view.MenuItem
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.presentation.order.orderform.CartFragment
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_cart.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class CartActivity : BaseActivity(), CartFragment.CartFragmentListener {

    /**
     * Both launchers open the same activity; only the second sets is_product_list_mode, which
     * otherwise reads as false.
     */
    companion object {
        fun startCart(context: Context) {
            context.startActivity<CartActivity>()
        }

        fun startCartInProductListMode(context: Context, productListMode : Boolean) {
            context.startActivity<CartActivity>("is_product_list_mode" to productListMode)
        }
    }

    private lateinit var adapter: ViewPagerAdapter
    /**
     * Filled from is_product_list_mode and passed to the fragment in createFragments.
     */
    private var productListMode : Boolean = false
    /**
     * These three stay empty unless the home_banner_click_* extras are present. An empty id means
     * no banner event is logged.
     */
    private var bannerClickId: String = emptyString()
    private var bannerClickName: String = emptyString()
    private var bannerClickType: String = emptyString()
    private var banner : Banner = Banner()

    private val preferenceManager: PreferenceManager by inject()

    override val layoutResource: Int
        get() = R.layout.activity_cart

    override fun initIntent() {
        intent?.let {
            // Missing extras fall back to false and emptyString(), so later checks compare against
            // emptyString() rather than null.
            productListMode = it.getBooleanExtra("is_product_list_mode", false)
            bannerClickId = it.getStringExtra("home_banner_click_id") ?: emptyString()
            bannerClickName = it.getStringExtra("home_banner_click_name") ?: emptyString()
            bannerClickType = it.getStringExtra("home_banner_click_type") ?: emptyString()
         }

        bannerClickId = intent.getStringExtra("home_banner_click_id") ?: emptyString()
        bannerClickName = intent.getStringExtra("home_banner_click_name") ?: emptyString()
        bannerClickType = intent.getStringExtra("home_banner_click_type") ?: emptyString()
    }
    override fun initLib() {

    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_cart), true)

        initViewPager()

        viewPager.currentItem = 1
    }

    override fun initAction() {

    }


    override fun initProcess() {
    }

    override fun onAddProductClick() {
        onBackPressed()
    }


    private fun initViewPager() {
        // Fragments and titles are built as parallel lists, so entry i of each belongs to the same
        // tab.
        adapter = ViewPagerAdapter(supportFragmentManager, createFragments(), createTitles())
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        // For example, extras with id "7" and some name and type are copied into banner and logged
        // with bannerStatus true. With no id extra the check fails and nothing is logged.
        if (bannerClickId != emptyString()){
            banner.id = bannerClickId
            banner.title = bannerClickName
            banner.bannerType = bannerClickType
            TorlevelAnalytics.logHomeBannerStatus(banner, bannerStatus = true)
        }
    }

    private fun createFragments(): MutableList<BaseFragment> {
        val orderFormFragment = CartFragment.newInstance()
        // Registering this activity as the listener routes the fragment's onAddProductClick back
        // here, where it acts as a back press.
        orderFormFragment.setListener(this)
        orderFormFragment.setFromProductListBefore(productListMode)

        return mutableListOf<BaseFragment>().apply {
            add(orderFormFragment)
        }
    }

    private fun createTitles(): MutableList<String> {
        val titleOrderForm = getString(R.string.title_order_form)

        return mutableListOf<String>().apply {
            add(titleOrderForm)
        }
    }

    /**
     * On home, the activity goes back and then blanks the banner id extra on its own intent. The
     * event still falls through to super, whose return value is used.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                onBackPressed()
                intent.putExtra("home_banner_click_id", emptyString())
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
