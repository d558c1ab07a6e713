/*
 * Builds a two-page order pager whose second page depends on shop state stored in preferences.
 * When the stored shop state passes isSellerShopActive, the pages are buyer orders and seller
 * orders; otherwise the second page is a join-as-seller page built from the registration status
 * passed in through createInstance. initIntent reads that status, and setupViewPager (run from
 * initUI) reads both it and selectedTab. The pager and tabs are built only once, so a status or
 * tab set after setupViewPager has run does not change the page shown.
 */
package com.torlevel.android.presentation.orders

import android.os.Bundle
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.presentation.orders.buyerorder.BuyerAskJoinSellerFragment
import com.torlevel.android.presentation.orders.buyerorder.BuyerOrderFragment
import com.torlevel.android.presentation.orders.sellerorder.SellerOrderFragment
import com.torlevel.android.presentation.reusableviews.TorlevelViewPager
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject

class OrdersFragment : TorlevelBaseFragment() {

  companion object {

    private const val ARG_SELLER_REGISTRATION_STATUS = "seller_registration_status"

    @JvmStatic
    fun createInstance(shopStatus: Int): OrdersFragment {
      val fragment = OrdersFragment()
      val bundle = Bundle()
      bundle.putInt(ARG_SELLER_REGISTRATION_STATUS, shopStatus)
      fragment.arguments = bundle
      return fragment
    }
  }

  private val preferenceManager: PreferenceManager by inject()

  private lateinit var pagerAdapter: ViewPagerAdapter

  /**
   * A value of -1 means no tab was asked for, and setupViewPager then picks the page itself.
   */
  private var selectedTab = -1

  /**
   * This value is kept only if arguments is null, because initIntent then falls back to the same
   * constant.
   */
  private var sellerRegistrationStatus: Int = SellerRegistrationStatus.NOT_ACTIVATE.status

  private val layoutResId = R.layout.fragment_orders

  override val layoutResource = layoutResId
  override fun initAction() {}

  override fun initIntent() {
    // Bundle.getInt returns 0 when the key is missing, so the fallback applies only when no
    // arguments were set at all.
    sellerRegistrationStatus = arguments?.getInt(ARG_SELLER_REGISTRATION_STATUS) ?: SellerRegistrationStatus.NOT_ACTIVATE.status
  }

  override fun initUI() {
    setupViewPager()
  }

  override fun initProcess() {}

  private fun releaseResources() {}

  override fun initLib() {}

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The index is read only inside setupViewPager, so calling this afterwards has no visible
   * effect.
   */
  fun setActiveTab(activeTab: Int) {
    selectedTab = activeTab
  }

  private fun getDefaultTabTitles() = mutableListOf(
    getString(R.string.label_buyer_order),
    getString(R.string.label_seller_order)
  )

  /**
   * The join-seller page receives sellerRegistrationStatus, so initIntent must have run before
   * this list is built.
   */
  private fun getDefaultTabFragments() = mutableListOf<BaseFragment>(
    BuyerOrderFragment.newInstance(),
    BuyerAskJoinSellerFragment.newInstance(sellerRegistrationStatus)
  )

  /**
   * The labels are the same as the default ones; only the second fragment differs between the two
   * modes.
   */
  private fun getShopTabTitles() = mutableListOf(
    getString(R.string.label_buyer_order),
    getString(R.string.label_seller_order)
  )

  private fun getShopTabFragments() = mutableListOf<BaseFragment>(
    BuyerOrderFragment.newInstance(),
    SellerOrderFragment.newInstance()
  )

  // The seller tab is shown only for a shop with status 3 that has an id stored
  private fun isSellerShopActive(): Boolean {
    return ((preferenceManager.getInt("shop_status") == 3) && preferenceManager.getString(
      "shop_id"
    ).isNotEmpty())
  }

  private fun setupViewPager() {
    val isSellerActive = isSellerShopActive()
    // The child manager ties the page fragments to this fragment's lifecycle.
    val fragmentManager = childFragmentManager
    val tabFragments =
      if (isSellerActive) getShopTabFragments() else getDefaultTabFragments()
    val tabTitles =
      if (isSellerActive) getShopTabTitles() else getDefaultTabTitles()
    pagerAdapter = ViewPagerAdapter(
      fragmentManager, tabFragments, tabTitles
    )
    requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.viewPagerTabHome).apply {
      swipeEnabled = false
      // With only two pages, a limit of 2 keeps both pages alive while the other is showing.
      offscreenPageLimit = 2
      adapter = pagerAdapter
    }
    // setupWithViewPager fills the tabs from the adapter's page titles, so this must run after the
    // adapter is assigned.
    requireView().findViewById<TabLayout>(com.torlevel.android.R.id.tabLayoutTabHome)
      .setupWithViewPager(requireView().findViewById(com.torlevel.android.R.id.viewPagerTabHome))

    // For example, with no tab set and the seller active, page 1 (seller orders) opens, and with
    // no tab set and no seller, the pager stays on page 0. setActiveTab(0) forces page 0 in either
    // mode.
    if (selectedTab == -1) {
      if (isSellerActive) {
        requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.viewPagerTabHome).currentItem = 1
      }
    } else {
      requireView().findViewById<TorlevelViewPager>(com.torlevel.android.R.id.viewPagerTabHome).currentItem = selectedTab
    }
  }

}
