/*
 * Shows a shop's products as tabs, one tab per product category. On start it subscribes to the
 * category metadata from the product view model, then asks for it filtered by the shop. Each
 * result moves the multi-state view between loading, empty, content and error. On success with a
 * non-zero total, it builds a lazy pager: an "all products" page first, then one page per
 * category, each page creating its own listing fragment only when it is needed. The shop id is
 * read from the fragment arguments and used for every query.
 */
package com.torlevel.android.presentation.catalog.shop

import android.os.Bundle
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_shop_list_product.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.LazyViewPagerAdapter

class ProductShopFragment : TorlevelBaseFragment() {
    private val layoutResId = R.layout.fragment_shop_list_product
    private var shopId: String? = null
    private var productCount = 0
    private val productViewModel by viewModel<ProductViewModel>()
    private lateinit var adapterProductShopFragment: LazyViewPagerAdapter
    private val preferenceManager by inject<PreferenceManager>()

    companion object {
        @JvmStatic
        fun newInstance(shopId: String?) = ProductShopFragment().apply {
            arguments = Bundle().apply {
                putString("shop_id", shopId)
            }
        }
    }

    override val layoutResource = layoutResId
    override fun initUI() {}

    override fun initIntent() {
        // The empty string is used only when the key is absent; with no arguments at all, shopId
        // stays null.
        shopId = arguments?.getString("shop_id", emptyString())
    }

    private fun setupToolbar() {
    }

    override fun initProcess() {
        // The observer is registered before the request so that every result the request produces
        // reaches handleProductResult.
        initObserver()
        loadProducts()
    }

    override fun initAction() {
    }

    override fun initLib() {
    }

    /**
     * Sums the category counts into productCount and returns it; counts 3, null, 2 give 3, then 0,
     * then 2.
     */
    private fun countProducts(data: List<ProductCategoryMetadata>): Int{
        productCount = 0
        data.forEach {
            // A category without a count resets the total
            it.count.let { count-> productCount = if (count != null) productCount + count else 0 }
        }
        return productCount
    }

    private fun loadProducts() {

        // Logged-in users get loadProductCategoryMetadata and others get refreshCategoryMetadata,
        // both with the same shop filter.
        if (preferenceManager.getBoolean("is_logged_in")) {
            productViewModel.loadProductCategoryMetadata(ListingProductQuery(shops = shopId))
        } else {
            productViewModel.refreshCategoryMetadata(ListingProductQuery(shops = shopId))
        }
    }

    private fun initObserver() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed.
        productViewModel.categoryMetadata.observe(this) { handleProductResult(it) }
    }

    private fun handleProductResult(result: Result<List<ProductCategoryMetadata>>) {
        when (result) {
            is Result.Loading -> msvProductShopFragment.showLoading()
            is Result.Empty -> msvProductShopFragment.showEmpty(
                getString(R.string.error_product_not_found),
                resources.getDrawable(R.drawable.ic_img_err_no_product)
            )
            is Result.Success -> {
                msvProductShopFragment.showContent()
                // A success whose summed count is zero or less is shown as the empty state instead
                // of tabs.
                if(countProducts(result.value) > 0){
                    initViewPager(result.value)
                }else{
                    msvProductShopFragment.showEmpty(
                        getString(R.string.error_product_not_found),
                        resources.getDrawable(R.drawable.ic_img_err_no_product)
                    )
                }
            }
            is Result.Failure -> msvProductShopFragment.showError(
                result.error,
                drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                action = getString(R.string.action_retry) to { loadProducts() }
            ).apply {
                // Besides the error view with its retry action, the error's own message is also
                // shown.
                result.error?.showMessage()
            }
        }
    }

    /**
     * Builds the titles and page factories in parallel lists, so index i of each describes the
     * same tab.
     */
    private fun initViewPager(data: List<ProductCategoryMetadata>) {
        val titles: MutableList<String> = ArrayList()
        val pages: MutableList<() -> BaseFragment> = ArrayList()
        var count = 0
        var vipCount = 0
        with(data) {
            for (category in this) {
                // Only when a category with id "-1" is present is the count of the first category
                // named "VIP" subtracted; otherwise vipCount stays 0.
                if (category.id == "-1") {
                    vipCount = this.firstOrNull { it.name == "VIP" }?.count ?: 0
                }
                // A category without a count resets the total
                count = category.count?.let { count + it } ?: 0
            }
        }
        // For example, if a VIP category counts 3 and another category counts 7, the total is 10
        // and the "all products" tab shows 7.
        val countAllProducts = count - vipCount
        if (countAllProducts == 0) {
            // Returning here leaves the pager unset, so the fragment shows only the empty state.
            this.hideTorlevelLoading()
            msvProductShopFragment.showEmpty(
                getString(R.string.error_product_not_found),
                resources.getDrawable(R.drawable.ic_img_err_no_product)
            )
            return
        }
        // Pages are added as factories rather than fragments, so the adapter creates each listing
        // only when it needs it.
        pages.add(
            fun(): BaseFragment {
                return ProductShopListingFragment.newInstance(
                    ListingProductQuery(
                        shops = shopId,
                        sortBy = "latest"
                    )
                )
            }
        )
        // The string resource takes the count as its format argument.
        titles.add(String.format(getString(R.string.label_category_all_products), countAllProducts.toString()))

        // Every category gets a tab, including the "-1" one, filtered by both category id and
        // shop.
        for (category in data) {
            pages.add(
                fun(): BaseFragment {
                    return ProductShopListingFragment.newInstance(
                        ListingProductQuery(
                            categories = category.id,
                            shops = shopId,
                            sortBy = "latest"
                        )
                    )
                }
            )
            if (category.id == "-1"){
                // The "-1" category's title uses countVip rather than count.
                titles.add(category.name + " (" + category.countVip + ")")
            }else{
                titles.add(category.name + " (" + category.count + ")")
            }
        }

        adapterProductShopFragment = LazyViewPagerAdapter(childFragmentManager, pages, titles)
        // A limit of pages.size - 1 keeps every page alive once created, so switching tabs does
        // not reload listings.
        vpProductShopFragment.offscreenPageLimit = pages.size - 1
        vpProductShopFragment.adapter = adapterProductShopFragment
        // Tab labels come from the adapter's titles.
        tabProductShopFragment.setupWithViewPager(vpProductShopFragment)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
