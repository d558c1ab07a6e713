/*
 * Shows a seller's products in two tabs, published and unpublished, and labels each tab with its
 * product count. Each tab holds a ProductListingFragment whose query uses the stored shop id and
 * one status. Counts are requested through SellerViewModel at setup, on every resume, and whenever
 * a fragment calls refreshProductCount. Results come back through the observed
 * countProductMetadata stream and are written into the tab titles. The fragments get this activity
 * as their listener, so their refresh calls route back into the matching fragment.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.R.id.tabLayout
import com.torlevel.android.R.id.toolbar
import com.torlevel.android.R.id.vp
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.product.model.CountProduct
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.reusableviews.TorlevelViewPager
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.emptyString
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ListingProductTabActivity : TorlevelBaseActivity(),
    ProductCountChange.ProductCountChangeListener {
    private val sellerViewModel: SellerViewModel by viewModel()

    private val preferenceManager: PreferenceManager by inject()

    /**
     * Last count read for the published status. It is reset to 0 on failure or an empty result,
     * but the tab title is not rewritten then.
     */
    private var publishedCount = 0

    private var unpublishedCount = 0

    private lateinit var publishedFragment: ProductListingFragment

    private lateinit var unpublishedFragment: ProductListingFragment

    private lateinit var pagerAdapter: ViewPagerAdapter

    override val layoutResource: Int
        get() = R.layout.activity_listing_product_tab

    override fun refreshProductCount() {
        loadProductCounts()
    }

    private fun loadProductCounts() {
        // The same preference key feeds both fragment queries in initViewPager, so the counts and
        // the lists refer to the same shop.
        val shopId = preferenceManager.getString("shop_id", "")
        sellerViewModel.fetchCountProductMetadata(shopId)
    }

    private fun onCountsResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
            }

            is Result.Success -> {
                // The payload is cast without a type check, so it has to be a list of
                // CountProduct.
                val data = result.data as List<CountProduct>
                updateTabTitles(data)
            }

            is Result.Failure -> {
                // Only the stored counts are cleared here; the tab titles keep their previous
                // text.
                publishedCount = 0
                unpublishedCount = 0
            }

            is Result.Empty -> {
                publishedCount = 0
                unpublishedCount = 0
            }

            else -> {
            }
        }
    }

    private fun updateTabTitles(data: List<CountProduct>) {
        // Entries matching the published type set tab 0, and every other entry sets tab 1, so a
        // later non-published entry overwrites an earlier one. Example: (published, 12) and
        // (unpublished, 3) give titles "<active> (12)" and "<inactive> (3)".
        for (i in data.indices) {
            if (data[i].statusCode == ProductStatus.PUBLISHED.type) {
                publishedCount = data[i].productCount
                val tabTitle1 = String.format(
                    "%s (%d)",
                    getString(R.string.title_active),
                    publishedCount
                )
                // Tab 0 is the published page because initViewPager adds publishedFragment first.
                // If the tab is missing, the safe call skips the update.
                val tab = findViewById<TabLayout>(tabLayout).getTabAt(0)
                tab?.text = tabTitle1
            } else {
                unpublishedCount = data[i].productCount
                val tabTitle2 = String.format(
                    "%s (%d)",
                    getString(R.string.title_inactive),
                    unpublishedCount
                )
                val tab = findViewById<TabLayout>(tabLayout).getTabAt(1)
                tab?.text = tabTitle2
            }
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {
        initObserver()
        // The observer is attached before the first request, so that request's result has a
        // receiver.
        loadProductCounts()
    }

    override fun initUI() {

        val toolbarContainer: Toolbar = findViewById(toolbar)

        setupToolbar(toolbarContainer, getString(R.string.label_my_product), true)
        // Resets the stored product_position value to 0 each time the UI is set up.
        preferenceManager.setInt("product_position", 0)

        initViewPager()

    }

    private fun initObserver() {
        sellerViewModel.countProductMetadata.observe(this) { result ->
            this.onCountsResult(result)
        }
    }

    override fun initIntent() {
    }

    override fun initAction() {

    }

    private fun initViewPager() {
        publishedFragment = ProductListingFragment.newInstance(
            ListingProductQuery(
                shops = preferenceManager.getString("shop_id", ""),
                status = ProductStatus.PUBLISHED.type,
            ),
            productStatus = ProductStatus.PUBLISHED.type,
            productCountChangeListener = this@ListingProductTabActivity
        )
        unpublishedFragment = ProductListingFragment.newInstance(
            ListingProductQuery(
                shops = preferenceManager.getString("shop_id", ""),
                status = ProductStatus.UNPUBLISHED.type,
            ),
            productStatus = ProductStatus.UNPUBLISHED.type,
            productCountChangeListener = this@ListingProductTabActivity
        )

        val torlevelBaseFragments = listOf<TorlevelBaseFragment>(
            publishedFragment,
            unpublishedFragment
        )
        // The pages start with empty titles; updateTabTitles replaces them once the counts arrive.
        pagerAdapter = ViewPagerAdapter(
            supportFragmentManager, torlevelBaseFragments, listOf(
                emptyString(), emptyString()
            )
        )
        findViewById<TorlevelViewPager>(vp).adapter = pagerAdapter
        // This has to run after the adapter is assigned, so the TabLayout builds one tab per
        // adapter page.
        findViewById<TabLayout>(tabLayout).setupWithViewPager(findViewById<TorlevelViewPager>(vp))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finishActivity()
        super.onBackPressed()
    }

    override fun onResume() {
        // Counts are requested again on every resume, in addition to the request in initProcess,
        // so coming back to this screen refreshes the tab titles.
        loadProductCounts()
        super.onResume()
    }

    /**
     * publishedFragment is lateinit, so these listener calls must not arrive before initViewPager
     * has run.
     */
    override fun refreshPublishedList() = publishedFragment.reloadProducts()

    override fun refreshUnpublishedList() = unpublishedFragment.reloadProducts()

    companion object {
        // Launches this activity from any Context through Anko's startActivity extension.
        fun start(context: Context) {
            with(context) {
                startActivity<ListingProductTabActivity>()
            }
        }
    }
}
