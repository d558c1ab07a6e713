package com.torlevel.android.presentation.favorite

import androidx.viewpager.widget.ViewPager
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

/**
 * A simple [Fragment] subclass.
 * Use the [FavoriteFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FavoriteFragment : BaseFragment() {
    private lateinit var adapter: ViewPagerAdapter

    /**
     * Lazy creation keeps the same fragment instance across repeated setupViewPager calls.
     */
    private val favoriteSellerFragment by lazy {
        FavoriteSellerFragment()
    }
    private val feedFragment by lazy {
        FeedFragment()
    }

    override val layoutResource = R.layout.fragment_favorite

    override fun initIntent() {
        // No Action
    }

    override fun initLib() {
        // No Action
    }

    override fun initUI() {
        setupViewPager()
    }

    override fun initProcess() {
        // No Action
    }

    override fun initAction() {
        // No Action
    }

    /**
     * The order here must match getTabTitles, because the adapter pairs fragment and title by
     * index.
     */
    private fun getTabFragments(): List<BaseFragment> = mutableListOf(
        feedFragment,
        favoriteSellerFragment
    )

    private fun getTabTitles(): List<String> = mutableListOf(
        getString(R.string.title_feed),
        getString(R.string.title_seller_favorite)
    )

    /**
     * The adapter must be set before setupWithViewPager, because the tabs are built from the
     * adapter's titles.
     */
    private fun setupViewPager() {
        // childFragmentManager is used so the tab fragments are nested under this fragment and
        // follow its lifecycle.
        adapter = ViewPagerAdapter(childFragmentManager, getTabFragments(), getTabTitles())
        requireView().findViewById<ViewPager>(com.torlevel.android.R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(com.torlevel.android.R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(com.torlevel.android.R.id.viewPager))
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.

         * @return A new instance of fragment FavoriteFragment.
         */
        @JvmStatic
        fun newInstance() = FavoriteFragment()
    }
}
