/*
 * Drives a search tab that shows a horizontal strip of categories, a two-column grid of popular
 * categories and two banner pagers. Category lists arrive from CategoryViewModel through LiveData
 * observers. Each successful list refreshes the strip and builds a PopularCategoryQuery, and
 * PopularCategoryViewModel's result for that query fills the grid. Banners come separately from
 * ContentViewModel and are split between the two pagers. Taps on the strip or the grid open
 * ListingShopWithProductActivity, and a returning change-category result clears the strip and
 * fetches interest categories again.
 */
package com.torlevel.android.presentation.catalog.search

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.content.ContentViewModel
import com.torlevel.android.presentation.catalog.listing.ListingShopWithProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.adapters.BannerAdapter
import com.torlevel.android.presentation.catalog.search.adapters.JumboBannerAdapter
import com.torlevel.android.presentation.catalog.search.adapters.PopularProductAdapter
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.ChangeCategoryActivity
import com.torlevel.android.presentation.category.adapters.CategoryPreviewAdapter
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.extensions.getPx
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.h
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_search_tab.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements CategoryPreviewAdapter.Listener so the strip adapter can call back onCategoryClick
 * and onChangeCategoryClick. initAction registers this fragment as that listener.
 */
class SearchTabFragment : TorlevelBaseFragment(), CategoryPreviewAdapter.Listener {

    private val categoryViewModel: CategoryViewModel by viewModel()
    private val contentViewModel: ContentViewModel by viewModel()
    private val popularCategoryViewModel: PopularCategoryViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Replaced on every successful category list. loadPopularCategories always sends the latest
     * value, and so does the popular-category retry action.
     */
    private var popularCategoryQuery: PopularCategoryQuery = PopularCategoryQuery()
    /**
     * Holds the last successful popular-category list. openPopularProduct indexes it by the
     * clicked grid position, so it must stay in the order the grid shows.
     */
    private var popularCategories: List<PopularCategory> = arrayListOf()

    override val layoutResource = R.layout.fragment_search_tab
    override fun initIntent() {}

    /**
     * Reads popularCategories at the clicked position, which assumes the grid adapter lists items
     * in the same order as that list. The listing is opened with that category's id as the filter,
     * its name as the keyword and a limit of 10.
     */
    private fun openPopularProduct(view: View, position: Int) {
        ListingShopWithProductActivity.start(
                context,
                ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                ListingProductQuery(
                        categories = popularCategories[position].id,
                        limit = 10,
                        keyword = popularCategories[position].name
                )
        )
    }

    /**
     * The lazy adapters call requireContext, which throws if the fragment is not attached. They
     * must first be touched after attachment, as initUI and initAction do.
     */
    private val categoryPreviewAdapter: CategoryPreviewAdapter by lazy {
        CategoryPreviewAdapter(requireContext())
    }

    private val popularProductAdapter: PopularProductAdapter by lazy {
        PopularProductAdapter(requireContext())
    }

    private val bannerAdapter: BannerAdapter by lazy {
        BannerAdapter(requireContext(), arrayListOf(), 1f)
    }

    private val jumboBannerAdapter: JumboBannerAdapter by lazy {
        JumboBannerAdapter(requireContext(), arrayListOf(), 1f)
    }

    override fun initLib() {}

    private fun onAfterInit() {}

    override fun initAction() {
        // Observers are registered here, and the fetches that feed them are started in
        // initProcess.
        observeViewModels()

        popularProductAdapter.setOnItemClickListener { view, position -> openPopularProduct(view, position) }
        categoryPreviewAdapter.setListener(this)
    }

    override fun initProcess() {
        // The is_logged_in preference decides whether the member or the guest interest-category
        // call runs. The same check is repeated in onActivityResult and in the getCategories
        // observer.
        if (preferenceManager.a("is_logged_in")) {
            categoryViewModel.fetchInterestCategories(false)
        } else {
            categoryViewModel.fetchInterestCategoriesGuest(false)
        }

        observeBanners()
        onAfterInit()
    }

    override fun initUI() {
        tv_popular_category_label.text = getString(R.string.label_popular_at, getString(R.string.sample_place))

        rv_popular_category.apply {
            layoutManager = GridLayoutManager(this@SearchTabFragment.context, 2)
            adapter = popularProductAdapter
            isNestedScrollingEnabled = false
        }

        rv_category_preview.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = categoryPreviewAdapter
            isNestedScrollingEnabled = false
        }

        // Adds a single null entry before any categories arrive. showCategories inserts every
        // category at index 0, so this entry stays last in the strip.
        categoryPreviewAdapter.add(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs only for request code 92 with RESULT_OK. The strip is reset to its lone null entry
        // before refetching, so the new categories replace the old ones instead of being added to
        // them.
        if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
            categoryPreviewAdapter.apply {
                clear()
                add(null)
            }

            if (preferenceManager.a("is_logged_in")) {
                categoryViewModel.fetchInterestCategories(false)
            } else {
                categoryViewModel.fetchInterestCategoriesGuest(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeViewModels() {
        categoryViewModel.getSelectedCategories().observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> msvCategory.j()
                is Result.Success -> {
                    msvCategory.e()
                    showCategories(result.a())

                    // joinToString uses its default ", " separator. For example, categories with
                    // ids "3" and "7" produce the query value "3, 7".
                    popularCategoryQuery = PopularCategoryQuery(categories = result.a().joinToString { it.id })
                    loadPopularCategories()
                }
                is Result.Failure -> msvCategory.i()
            }
        })

        // The login check runs once, when the observers are registered, so only one of the two
        // interest streams is observed for this fragment's lifecycle.
        if (preferenceManager.a("is_logged_in")) {
            categoryViewModel.getInterestCategories().observe(this, Observer { result ->
                if (result is Result.Success) {
                    msvCategory.e()
                    showCategories(result.a())

                    popularCategoryQuery = PopularCategoryQuery(
                            categories = result.a().joinToString { it.id }
                    )

                    loadPopularCategories()
                } else if (result is Result.Failure) {
                    msvCategory.i()
                }
            })
        } else {
            categoryViewModel.getInterestCategoriesGuest().observe(this, Observer { result ->
                if (result is Result.Success) {
                    msvCategory.e()
                    showCategories(result.a())

                    popularCategoryQuery = PopularCategoryQuery(
                            categories = result.a().joinToString { it.id }
                    )

                    loadPopularCategories()
                } else if (result is Result.Failure) {
                    msvCategory.i()
                }
            })
        }

        // A successful full-category load does not touch the strip itself. It starts the member or
        // guest interest fetch, and that fetch's observer above redraws the strip.
        categoryViewModel.getCategories().observe(this, Observer { result ->
            if (result is Result.Loading) {
                msvCategory.j()
            } else if (result is Result.Success) {
                if (preferenceManager.a("is_logged_in")) {
                    categoryViewModel.fetchInterestCategories(false)
                } else {
                    categoryViewModel.fetchInterestCategoriesGuest(false)
                }
            } else if (result is Result.Failure) {
                msvCategory.i()
            }
        })

        popularCategoryViewModel.resultLiveData.observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> msvPopular.j()
                is Result.Success -> {
                    msvPopular.e()

                    showPopularCategories(result.a())
                    // Stored after the grid is filled. A tap before the first success indexes the
                    // initial empty list.
                    popularCategories = result.a()
                }
                is Result.Empty -> {
                    msvPopular.g(
                            getString(R.string.error_product_not_found),
                            resources.getDrawable(R.drawable.ic_img_err_no_product)
                    )
                }
                is Result.Failure -> {
                    // The retry action calls loadPopularCategories, which resends the last stored
                    // popularCategoryQuery.
                    msvPopular.i(
                            result.a(),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = Pair(getString(R.string.action_retry)) { loadPopularCategories() }
                    )
                }
            }
        })
    }

    private fun observeBanners() {
        // loadBanners is called on each invocation, and a new observer is registered with it. The
        // failure retry uses this path, so retrying both reloads and re-observes.
        contentViewModel.loadBanners().observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> msvBanner.j()
                is Result.Success -> {
                    msvBanner.e()

                    showBanners(result.a())
                }

                is Result.Empty -> {
                    msvBanner.g(
                            getString(R.string.message_promo_is_empty),
                            resources.getDrawable(R.drawable.ic_img_err_no_product)
                    )
                }

                is Result.Failure -> {
                    msvBanner.h(
                            result.a(),
                            getString(R.string.error_load_banners),
                            resources.getDrawable(R.drawable.ic_img_err_no_product),
                            Pair(getString(R.string.action_retry)) { observeBanners() }
                    )
                }
            }
        })
    }

    private fun loadPopularCategories() {
        popularCategoryViewModel.loadPopularCategories(popularCategoryQuery)
    }

    private fun showBanners(data: List<Banner>) {
        // Each banner is appended to one of the two adapters without clearing either one first.
        for (banner in data) {
            if (banner.toString().contains("jumbo")) {
                // Banners mentioning "jumbo" go to the jumbo pager
                jumboBannerAdapter.addItem(banner)
            } else {
                bannerAdapter.addItem(banner)
            }
        }

        // If no banner matched, an empty Banner is added, so the jumbo pager always has at least
        // one page.
        if (jumboBannerAdapter.count < 1) {
            jumboBannerAdapter.addItem(Banner())
        }

        val pagerMargin = 10.getPx()
        val pagerMarginZero = 0.getPx()

        // The promo pager gets a 10-unit page margin and the jumbo pager none. Both values are
        // converted through getPx.
        vp_promo.pageMargin = pagerMargin
        vp_promo.adapter = bannerAdapter

        vp_promo_jumbo.pageMargin = pagerMarginZero
        vp_promo_jumbo.adapter = jumboBannerAdapter

        // Returning true consumes every touch event, so the ViewPager never receives them and
        // users cannot swipe either pager.
        vp_promo.setOnTouchListener { _, _ -> true }

        vp_promo_jumbo.setOnTouchListener { _, _ -> true }
    }

    private fun showPopularCategories(data: List<PopularCategory>) {
        // Clears the grid before adding, so each result replaces the previous list rather than
        // merging with it.
        if (popularProductAdapter.datas.size > 0) {
            popularProductAdapter.clear()
        }

        popularProductAdapter.addOrUpdate(data)
    }

    private fun showCategories(data: List<Category>) {
        // A category counts as a root when its parentId is empty.
        val categoryNonRoot = data.filter { it.parentId.isNotEmpty() }
        val categoryRoot = data.filter { it.parentId.isEmpty() }

        // Child categories are walked in reverse and each one is inserted at index 0, which leaves
        // them in their original order. For example, [A, B, C] becomes [A, B, C, null].
        for (i in categoryNonRoot.reversed()) {
            categoryPreviewAdapter.add(i, 0)
        }

        // Root categories are shown only when none of the listed categories is their child
        for (i in categoryRoot.reversed().reversed()) {
            // Compares this root's id against the parentId of every child category in the list.
            val haveNonRoot = categoryNonRoot.map { it.parentId }.contains(i.id)

            if (!haveNonRoot) {
                categoryPreviewAdapter.add(i, 0)
            }
        }

        // Scrolls back to the start so the newly inserted entries at the front are visible.
        rv_category_preview.scrollToPosition(0)
    }

    override fun onCategoryClick(category: Category) {
        // Builds the same kind of query as openPopularProduct, but from the tapped strip
        // category's id and name, with a limit of 10.
        ListingShopWithProductActivity.start(
                context,
                ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                ListingProductQuery(
                        categories = category.id,
                        limit = 10,
                        keyword = category.name
                )
        )
    }

    override fun onChangeCategoryClick() {
        ChangeCategoryActivity.start(requireActivity())
    }

    companion object
}
