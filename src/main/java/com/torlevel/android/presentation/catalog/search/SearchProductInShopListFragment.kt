/*
 * Shows a keyword search as a two-column staggered grid of products, loading a first page and then
 * more pages as the list scrolls. The query comes in through the fragment arguments and is read by
 * initIntent. Each load copies it with its own skip and limit and calls ProductViewModel, picking
 * one of two view-model calls by the stored "is_logged_in" preference. Every result list goes
 * through showProducts, which keeps a copy in pendingProducts and either fills the empty adapter
 * or appends to it. The flags initialLoadDone and loadMoreDone, shared by onResume and the
 * observers, decide whether a resume starts a new first load.
 */
package com.torlevel.android.presentation.catalog.search

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.listing.ProductShopListAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.fragment_search_product_in_shop_list.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the adapter's load-more listener and its product listener, so the adapter calls back
 * into onLoadMore, onLoadMoreRetryButtonClicked and onProductClicked.
 */
class SearchProductInShopListFragment: TorlevelBaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener, ProductShopListAdapter.ProductListener {

    /**
     * Replaced in initIntent by the parceled argument, and falls back to a default
     * ListingProductQuery when the argument is missing.
     */
    private var searchQuery: ListingProductQuery = ListingProductQuery()
    /**
     * Assigned in initUI; reading it before that throws UninitializedPropertyAccessException, and
     * onResume, loadInitialProducts and showProducts all read it.
     */
    private lateinit var adapter: ProductShopListAdapter
    /**
     * Set true by the Empty, Failure and Success states of the first-page observer; once true,
     * loadInitialProducts returns without doing anything.
     */
    private var initialLoadDone: Boolean = false
    /**
     * Set true when showProducts fills an empty adapter or a paging request succeeds; onResume
     * skips the first load only when this is true and the adapter has items.
     */
    private var loadMoreDone: Boolean = false
    private var appliedQuery: ListingProductQuery? = null
    private val viewModel: ProductViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    override val layoutResource = R.layout.fragment_search_product_in_shop_list
    override fun initProcess() {}
    private var firstLoad: Boolean = true

    private fun onInitViews() {

    }
    /**
     * Holds only the last non-empty batch given to showProducts, not the whole list. For example,
     * a first page of 20 followed by a page of 10 leaves 10 here.
     */
    private var pendingProducts = mutableListOf<Product>()

    override fun onResume() {
        super.onResume()

        appliedQuery = ListingProductQuery(keyword = searchQuery.keyword)
        // toList() is needed because showProducts clears pendingProducts before adding the new
        // batch; passing pendingProducts itself would empty the batch before it is added.
        if (pendingProducts.isNotEmpty()) {
            showProducts(pendingProducts.toList())
        } else {
            // Even when this condition holds, loadInitialProducts does nothing once
            // initialLoadDone is true.
            if (!loadMoreDone || adapter.itemCount == 0) {
                loadInitialProducts()
            }
        }
    }

    override fun initAction() {

    }

    override fun initLib() {

    }

    private fun loadInitialProducts() {
        if (!initialLoadDone) {
            val startTime = System.currentTimeMillis()

            // Empties the list and its endless-scroll state before page one is requested, so
            // paging starts from that page.
            adapter.clear()
            adapter.resetEndlessScroll()

            if (searchQuery.isNotNull()) {
                // The stored preference only picks which view-model call serves the request; the
                // two branches differ otherwise only in their analytics labels.
                val isLoggedIn = preferenceManager.a("is_logged_in")

                if (isLoggedIn) {
                    // copy keeps every other query field and sets the first page to skip 0 and
                    // limit 100, passing keyword and sortBy through unchanged.
                    viewModel.loadListingProductsAsync(
                        searchQuery.copy(skip = 0, limit = 100, keyword = searchQuery.keyword, sortBy = searchQuery.sortBy)
                    ).observe(this, Observer {
                        when(it) {
                            is Result.Empty -> {
                                msvListing.g(
                                    getString(R.string.error_product_not_found),
                                    context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.ic_img_err_no_product) }
                                )
                                // Marking the load done on Empty as well means a later resume does
                                // not repeat a search that found nothing.
                                initialLoadDone = true
                            }
                            is Result.Failure -> {
                                msvListing.i(
                                    it.a(),
                                    drawable = context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.ic_img_err_no_product) },
                                    // Retry action is a no-op
                                    action = Pair(getString(R.string.action_retry), {})
                                )
                                initialLoadDone = true
                            }
                            is Result.Success -> {
                                msvListing.e()

                                // Only non-empty lists are passed on, and showProducts would
                                // ignore an empty one anyway.
                                if (!it.a().isNullOrEmpty()) {
                                    showProducts(it.a())
                                }

                                initialLoadDone = true

                                // startTime is taken before the request, so the duration includes
                                // the Loading phase; a start at 1000 ms and a success at 1350 ms
                                // logs 350.
                                val elapsedDuration = System.currentTimeMillis() - startTime
                                TorlevelAnalytics.logApiDuration("searchShopFragment_getListingProduct2", elapsedDuration)
                            }
                            is Result.Loading -> msvListing.j()
                        }
                    })
                } else {
                    // This startTime shadows the outer one and is taken just before the guest
                    // request.
                    val startTime = System.currentTimeMillis()
                    viewModel.fetchListingProducts(
                        searchQuery.copy(skip = 0, limit = 100, keyword = searchQuery.keyword, sortBy = searchQuery.sortBy)
                    ).observe(this, Observer {
                        when(it) {
                            is Result.Empty -> {
                                msvListing.g(
                                    getString(R.string.error_product_not_found),
                                    context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.ic_img_err_no_product) }
                                )
                                initialLoadDone = true
                            }
                            is Result.Failure -> {
                                msvListing.i(
                                    it.a(),
                                    drawable = context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.ic_img_err_no_product) },
                                    // Retry action is a no-op
                                    action = Pair(getString(R.string.action_retry), {})
                                )
                                initialLoadDone = true
                            }
                            is Result.Success -> {
                                msvListing.e()

                                if (!it.a().isNullOrEmpty()) {
                                    showProducts(it.a())
                                }

                                initialLoadDone = true

                                val elapsedDuration = System.currentTimeMillis() - startTime
                                TorlevelAnalytics.logApiDuration("searchShopFragmentGuest_getListingProductGuest", elapsedDuration)
                            }
                            is Result.Loading -> msvListing.j()
                        }
                    })
                }
            }
        }
    }

    /**
     * Serves the pages after the first; skip and limit come straight from the adapter and may be
     * null.
     */
    private fun loadProducts(skip: Int?, limit: Int?) {
        val startTime = System.currentTimeMillis()

        if (searchQuery.isNotNull()) {
            val isLoggedIn = preferenceManager.a("is_logged_in")

            if (isLoggedIn) {
                viewModel.loadListingProducts(
                    searchQuery.copy(
                        skip = skip,
                        limit = limit,
                        sortBy = searchQuery.sortBy,
                        keyword = searchQuery.keyword
                    )
                ).observe(this, Observer {
                    // Paging states drive the adapter's load-more indicators rather than
                    // msvListing, so the grid already shown stays in place.
                    when(it) {
                        is Result.Loading -> adapter.showLoadMoreLoading()
                        is Result.Empty -> adapter.finishLoadMore()
                        is Result.Failure -> {
                            adapter.showLoadMoreError()
                        }
                        is Result.Success -> {
                            adapter.hideLoadMoreLoading()
                            showProducts(it.a())
                            // A successful page also counts as done, so onResume then skips the
                            // first load while the adapter has items.
                            loadMoreDone = true

                            // Log Analytics
                            val elapsedDuration = System.currentTimeMillis() - startTime
                            TorlevelAnalytics.logApiDuration("LoadMoreSearchShopFragment_getListingProduct", elapsedDuration)
                        }
                    }
                })
            } else {
                // Guest path: the same paging logic through fetchListingProducts, with its own
                // analytics label.
                viewModel.fetchListingProducts(
                    searchQuery.copy(
                        skip = skip,
                        limit = limit,
                        sortBy = searchQuery.sortBy,
                        keyword = searchQuery.keyword
                    )
                ).observe(this, Observer {
                    when(it) {
                        is Result.Loading -> adapter.showLoadMoreLoading()
                        is Result.Empty -> adapter.finishLoadMore()
                        is Result.Failure -> {
                            adapter.showLoadMoreError()
                        }
                        is Result.Success -> {
                            adapter.hideLoadMoreLoading()
                            showProducts(it.a())
                            loadMoreDone = true

                            // Log Analytics
                            val elapsedDuration = System.currentTimeMillis() - startTime
                            TorlevelAnalytics.logApiDuration("LoadMoreSearchShopFragmentGuest_getListingProductGuest", elapsedDuration)
                        }
                    }
                })
            }

        }
    }

    override fun onProductClicked(it: View, adapterPosition: Int, product: Product) {
        // Opening the detail screen and logging the click both happen only while a context exists;
        // a detached fragment ignores the click.
        context?.let {context->
            DetailProductActivity.start(context, product.id)
            TorlevelAnalytics.logSearchResultProductClickEvent(product.id, product.name)
        }
    }

    private fun showProducts(products: List<Product>) {
        // An empty batch is ignored, so pendingProducts keeps the previous batch.
        if (products.isNotEmpty()) {
            // Simpan ke pending list
            pendingProducts.clear()
            pendingProducts.addAll(products)

            // Kalau adapter sudah ada data sebelumnya (misal load more), append saja
            if (adapter.datas.isEmpty()) {
                adapter.datas.clear()
                adapter.datas.addAll(products)
                adapter.notifyDataSetChanged()
                loadMoreDone = true
            } else {
                val startPosition = adapter.datas.size
                adapter.datas.addAll(products)
                adapter.notifyItemRangeInserted(startPosition, products.size)
            }
        }
    }

    override fun initIntent() {
        // Reads the same "search_query" key that newInstance writes.
        searchQuery = arguments?.getParcelable("search_query") ?: ListingProductQuery()
    }

    companion object {
        @JvmStatic
        fun newInstance(productQuery: ListingProductQuery): SearchProductInShopListFragment {
            return SearchProductInShopListFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("search_query", productQuery)
                this.arguments = bundle
            }
        }
    }

    override fun initUI() {
        // Setup main recyclerview
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        rvProductList.layoutManager = layoutManager
        // Starts with an empty mutable list, which showProducts later fills through adapter.datas.
        adapter = ProductShopListAdapter(context, mutableListOf()).also {
            it.setOnProductListener(this)
        }

        rvProductList.adapter = adapter
        rvProductList.recycledViewPool.clear()

        // Attaches endless scrolling to rvProductList and registers this fragment, so scrolling
        // near the end calls onLoadMore.
        adapter.setEndlessScroll(rvProductList)
        adapter.onLoadMoreListener = this
        onInitViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clear items
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // totalItemsCount and view are not used; only skip and limit go into the request.
        loadProducts(skip, limit)
    }

    /**
     * Requests the same skip and limit again through loadProducts.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
        // Try to reload

        // Reload products
        loadProducts(skip, limit)
    }

}
