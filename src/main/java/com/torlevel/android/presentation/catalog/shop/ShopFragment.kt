/*
 * Shows one shop as two tabs, products and reviews, with both pages built for the same shop id
 * taken from the fragment arguments. initIntent reads the id, and it must run before initUI,
 * because initUI builds every page from it; pages built earlier get null. initUI also places a
 * product page in the child container before it wires the view pager and its tab strip.
 */
package com.torlevel.android.presentation.catalog.shop

import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.presentation.reusableviews.TorlevelViewPager
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.presentation.review.ReviewShopFragment
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import com.google.android.material.tabs.TabLayout
import id.co.grosenia.android.R

class ShopFragment : TorlevelBaseFragment() {

    /**
     * Stays null when the fragment has no arguments; both page factories read it.
     */
    private var shopId: String? = null
    private lateinit var adapterShopFragment: ViewPagerAdapter
    override val layoutResource = R.layout.fragment_shop

    /**
     * Titles are listed in the same order as the pages from getPageFragments, so tab 0 is products
     * and tab 1 is reviews.
     */
    private fun getTabTitles(): MutableList<String> {
        val tabTitles = mutableListOf<String>()
        tabTitles.add(getString(R.string.label_product))
        tabTitles.add(getString(R.string.label_review))
        return tabTitles
    }

    private fun getPageFragments(): MutableList<TorlevelBaseFragment> {
        val fragments = mutableListOf<TorlevelBaseFragment>()
        fragments.add(ProductShopFragment.newInstance(shopId))
        fragments.add(ReviewShopFragment.newInstance(shopId))
        return fragments
    }

    private fun setupViewPager() {
        // Pages are attached through childFragmentManager, so they belong to this fragment rather
        // than to its activity. With an offscreen limit of 2 and only two pages, neither page is
        // torn down when the other tab is selected.
        adapterShopFragment = ViewPagerAdapter(childFragmentManager, getPageFragments(), getTabTitles())
        (requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.vpShop)).swipeEnabled = false
        (requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.vpShop)).offscreenPageLimit = 2
        requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.vpShop).adapter = adapterShopFragment
        // Binds the tab strip to the same pager, so the tabs follow the adapter's pages.
        requireView().findViewById<TabLayout>(com.torlevel.android.R.id.tabLayoutShop)
            .setupWithViewPager(requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.vpShop))
    }

    override fun initIntent() {
        // No arguments leaves shopId null; arguments without "shop_id" give the emptyString()
        // fallback.
        shopId = arguments?.getString("shop_id", emptyString())
    }

    override fun initUI() {
        // This is a separate ProductShopFragment instance from the pager's product page, created
        // with the same shopId.
        replaceFragment(
            R.id.child_fragment_container,
            ProductShopFragment.newInstance(shopId),
            false
        )
        setupViewPager()
    }

    override fun initAction() {

    }

    override fun initProcess() {
    }

    override fun initLib() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
