/*
 * Shows a paged list of shops matching a search keyword, with a header showing the total shop
 * count and, inside each shop row, up to 100 of that shop's products loaded on demand. newInstance
 * stores two queries in the arguments, and initIntent reads them back. initProcess then asks
 * filterViewModel for shop metadata (productQuery) and shopViewModel for the first page of shops
 * (searchQuery). Each result arrives as an observed Result that a handler maps onto msvListing,
 * the count label or adapter rows. Endless scrolling appends later pages through onLoadMore, while
 * the adapter calls onShopProductsLoad for each row to fill in its products.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.filter.FilterViewModel
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_product_list.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * Serves as the adapter's shop, product and load-more listener, so every click and paging callback
 * from ShopAdapter comes back to the methods below.
 */
class ShopListFragment : TorlevelBaseFragment(), ShopAdapter.ShopListener,
    ShopAdapter.ShopProductListener, BaseEndlessRecyclerAdapter.OnLoadMoreListener {
    private val productViewModel: ProductViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val filterViewModel: FilterViewModel by viewModel()

    private var shops = mutableListOf<Shop>()
    /**
     * Drives the first page, pull-to-refresh, retry, later pages and "see more"; when null, none
     * of these fetch anything.
     */
    private var searchQuery : ListingProductQuery? = null
    /**
     * Used only for the metadata request and the keyword shown in the count label and sent to
     * search analytics.
     */
    private var productQuery : ListingProductQuery? = null
    /**
     * Built on first access with the fragment's context and an empty list; initAction and initUI
     * both configure this same instance.
     */
    private val shopAdapter: ShopAdapter by lazy {
        ShopAdapter(context, mutableListOf())
    }

    /**
     * Read only for the stored "shop_id", to mark the user's own products.
     */
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Read only for "is_logged_in", which picks the product-loading path in onShopProductsLoad.
     */
    private val appPreferenceManager: PreferenceManager by inject()

    override val layoutResource = R.layout.fragment_product_list

    override fun initAction() {
        shopAdapter.setShopListener(this)
        shopAdapter.setShopProductListener(this)
        swipeRefreshContainer.setOnRefreshListener { refreshSearch() }
    }

    /**
     * Nothing in this class reassigns it; initUI hands it to the adapter, falling back to the same
     * search type if it is null.
     */
    private var listingType : Int? = ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type

    override fun initIntent() {
        arguments?.let {
            searchQuery = it.getParcelable("search_query")
            productQuery = it.getParcelable("product_query")
        }
    }

    /**
     * Pull-to-refresh restarts from page one; the spinner is turned off only by hideRefreshing in
     * the Success branch of handleShopsWithProduct.
     */
    private fun refreshSearch() {
        searchQuery?.let {
            loadShopsWithProduct(it)
        }
    }

    /**
     * When this shop's cart is blocked, the dialog replaces navigation. The buy-click event is
     * logged in both cases.
     */
    override fun onProductItemClick(product: Product, shopId: String) {
        val isBlockingCart = cartViewModel.isCartBlocked(shopId)
        if (isBlockingCart) {
            showHasBlockingCartDialog()
        } else {
            context?.let {
                DetailProductActivity.start(it, product.id)

            }
        }
        TorlevelAnalytics.logProductListClickBuyEvent(product.id, product.name)
    }

    /**
     * Logs two events for one click: the product-list seller click and the search-result shop
     * click.
     */
    override fun onShopClick2(it: View, adapterPosition: Int, shop: Shop) {
        ShopDetailActivity.start(context, shop.id)
        TorlevelAnalytics.logProductListClickSellerEvent(shop.id, shop.name)
        TorlevelAnalytics.logSearchResultShopClickEvent(shop.id, shop.name)
    }

    override fun onProductSecondaryClick(product: Product) {
        DetailProductActivity.start(context, product.id)
        TorlevelAnalytics.logProductListClickImageEvent(product.id, product.name)
        TorlevelAnalytics.logSearchResultShopProductClickEvent(product.id, product.name)
    }

    /**
     * Opens an all-products listing narrowed to this shop by copying searchQuery with shops =
     * shopId and limit = 1. When searchQuery is null nothing opens, but the see-more event is
     * still logged.
     */
    override fun onFeaturedProductClick(product: Product, shopId: String) {
        searchQuery?.also {
            ListingShopWithProductActivity.start(context, ListingType.LISTING_ALL_PRODUCT.type, it.copy(
                shops = shopId,
                limit = 1
            ))
        }
        TorlevelAnalytics.logProductListSeeMoreEvent()
    }

    /**
     * Metadata is requested only when productQuery exists, using its keyword as the shop name
     * filter.
     */
    override fun initProcess() {
        productQuery?.let {
            filterViewModel.loadShopMetadata(ListingShopQuery(name = it.keyword))
        }
        loadShopsWithProduct(searchQuery)
    }

    override fun initLib() {
        // Observing with the fragment as owner ties updates to its lifecycle. Every metadata
        // result goes to updateResultCount.
        filterViewModel.getShopMetadataResult().observe(this, Observer(this::updateResultCount))
    }

    /**
     * Loading uses gone, so the label takes no space; Failure uses invisible, so it keeps its
     * space. Empty shows a zero count, e.g. keyword shoes gives the quoted "shoes" and 0.
     */
    private fun updateResultCount(result: Result<ShopMetadata>) {
        when (result) {
            is Result.Loading -> {
                tvLabelResultCountProduct.gone()
            }
            is Result.Success -> {
                tvLabelResultCountProduct.visible()
                showShopResultCount(result.data)
            }
            is Result.Failure -> {
                tvLabelResultCountProduct.invisible()
            }
            is Result.Empty -> {
                val quotedQuery = "\"${productQuery?.keyword ?: ""}\""
                tvLabelResultCountProduct.visible()
                tvLabelResultCountProduct.text = String.format(getString(R.string.label_result_product), quotedQuery, 0)
            }
        }
    }

    /**
     * Resets endless scrolling and clears the current rows before fetching, so the new first page
     * replaces the list instead of being appended to it.
     */
    private fun loadShopsWithProduct(query: ListingProductQuery?) {
        query?.also {
            shopAdapter.resetEndlessScroll()
            if (shopAdapter.datas.isNotEmpty()) {
                shopAdapter.datas.clear()
            }

            // The keyword comes from the query passed in, as it does for later pages; a null
            // query skips the fetch entirely, and a missing keyword searches with an empty
            // keyword. Paging always restarts at skip 0 with 10 shops.
            shopViewModel.fetchListingShops(ListingShopQuery(name = it.keyword ?: "", skip = 0, limit = 10)).observe(this, Observer(this::handleShopsWithProduct))
        }
    }

    /**
     * Maps the first-page result onto the multi-state view: a spinner, an empty message, an error
     * with retry, or the content.
     */
    private fun handleShopsWithProduct(result: Result<List<Shop>>) {
        when (result) {
            is Result.Loading -> {
                msvListing.showLoading()
            }
            is Result.Empty -> {
                val drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                msvListing.showEmpty(getString(R.string.error_message_shop_not_found), drawable)
            }
            is Result.Failure -> {
                val drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                // Retry calls the first-page load again with searchQuery, so it resets the list
                // and starts from skip 0.
                val errAction  = Pair(getString(R.string.action_retry), {loadShopsWithProduct(searchQuery) })
                msvListing.showError(message = result.data, action = errAction, drawable = drawable)
            }
            is Result.Success -> {
                // Content is shown and the refresh spinner stopped before rows are added, so a
                // pull-to-refresh ends once data arrives.
                msvListing.showContent()
                hideRefreshing()
                showShops(result.data)

                var shopNames: List<String?> = emptyList()
                var productNames: List<String?> = emptyList()

                result.data.indices.forEach { index -> shopNames = listOf(result.data[index].name) }
                if (shopNames.isNotEmpty()) {
                    // The search event carries productQuery's keyword, or an empty string when it
                    // is absent, and is sent only when shopNames is not empty.
                    TorlevelAnalytics.logSearchKeyword(productQuery?.keyword ?: "", productNames, shopNames)
                }
            }
        }
    }

    /**
     * The keyword always comes from searchQuery, while skip and limit come from the copy built in
     * onLoadMore or the retry callback.
     */
    private fun loadMoreShops(query : ListingProductQuery) {
        shopViewModel.fetchListingShops(ListingShopQuery(name = searchQuery?.keyword ?: "", skip = query.skip, limit = query.limit)).observe(this, Observer(this::handleLoadMoreShops))
    }

    /**
     * Empty ends paging through finishLoadMore, Failure shows the load-more error row, and Success
     * hides the footer spinner and appends the page. There is no Loading branch, so loading
     * results change nothing here.
     */
    private fun handleLoadMoreShops(result: Result<List<Shop>>) {
        when (result) {
            is Result.Empty -> {
                shopAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                shopAdapter.showLoadMoreError()
            }
            is Result.Success -> {
                shopAdapter.hideLoadMoreLoading()
                showShops(result.data)
            }
        }
    }

    /**
     * The position is the one captured when the request was made. getOrNull skips updates when a
     * refresh has since cleared the list or made it shorter. A successful but empty list is
     * treated like an Empty result.
     */
    private fun handleLoggedInProducts(position: Int, sellerId: String, result: Result<List<Product>>) {
        when (result) {
            is Result.Empty -> {
                shopAdapter.datas.getOrNull(position)?.errorMessage = getString(R.string.error_product_not_found)
                shopAdapter.notifyItemChanged(position)
            }
            is Result.Failure -> {
                shopAdapter.datas.getOrNull(position)?.errorMessage = result.data
                shopAdapter.notifyItemChanged(position)
            }
            is Result.Success -> {
                if (shopAdapter.datas.getOrNull(position) != null) {
                    if (result.data.isNotEmpty()) {
                        result.data.forEach {
                            // A product counts as the user's own when the row's sellerId equals
                            // the stored "shop_id", which defaults to emptyString() when unset.
                            it.isOwnProduct = sellerId == preferenceManager.getString("shop_id", emptyString())
                        }
                        result.data.forEach {
                            when (it.isClosedListing!!) {
                                false -> imgVipLabelHorizontal?.gone()
                                else -> imgVipLabelHorizontal?.visible()
                            }
                        }
                        val recentProducts = result.data
                        // The row's products are replaced, not appended, so a second load for the
                        // same row does not duplicate them.
                        shopAdapter.datas.getOrNull(position)?.products?.clear()
                        shopAdapter.datas.getOrNull(position)?.products?.addAll(recentProducts)
                    } else {
                        shopAdapter.datas.getOrNull(position)?.errorMessage = getString(R.string.error_product_not_found)
                    }
                    shopAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Does the same as handleLoggedInProducts. The only difference is the view model call that
     * produced the result in onShopProductsLoad.
     */
    private fun handleGuestProducts(position: Int, sellerId: String, result: Result<List<Product>>) {
        when (result) {
            is Result.Empty -> {
                shopAdapter.datas.getOrNull(position)?.errorMessage = getString(R.string.error_product_not_found)
                shopAdapter.notifyItemChanged(position)
            }
            is Result.Failure -> {
                shopAdapter.datas.getOrNull(position)?.errorMessage = result.data
                shopAdapter.notifyItemChanged(position)
            }
            is Result.Success -> {
                if (shopAdapter.datas.getOrNull(position) != null) {
                    if (result.data.isNotEmpty()) {
                        result.data.forEach {
                            it.isOwnProduct = sellerId == preferenceManager.getString("shop_id", emptyString())
                        }
                        result.data.forEach {
                            when (it.isClosedListing!!) {
                                false -> imgVipLabelHorizontal?.gone()
                                else -> imgVipLabelHorizontal?.visible()
                            }
                        }
                        val recentProducts = result.data
                        shopAdapter.datas.getOrNull(position)?.products?.clear()
                        shopAdapter.datas.getOrNull(position)?.products?.addAll(recentProducts)
                    } else {
                        shopAdapter.datas.getOrNull(position)?.errorMessage = getString(R.string.error_product_not_found)
                    }
                    shopAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Both paths request the first 100 products of the shop. Logged-in users go through
     * loadListingProducts and guests through fetchListingProducts. The lambda captures
     * adapterPosition and shopId, so the handler updates the row that asked.
     */
    override fun onShopProductsLoad(shopId: String, adapterPosition: Int) {
        val isLoggedIn = appPreferenceManager.getBoolean("is_logged_in")
        if (isLoggedIn) {
            productViewModel.loadListingProducts(ListingProductQuery(shops = shopId, skip = 0, limit = 100)).observe(this, Observer { handleLoggedInProducts(adapterPosition, shopId, it) })
        } else {
            productViewModel.fetchListingProducts(ListingProductQuery(shops = shopId, skip = 0, limit = 100)).observe(this, Observer { handleGuestProducts(adapterPosition, shopId, it) })
        }
    }

    /**
     * Nothing is shown when the fragment has no context. The positive button opens the cart, and
     * the negative button is given no listener here.
     */
    private fun showHasBlockingCartDialog() {
        context?.also {
            TorlevelDialogUtils.showTorlevelDialog(
                it,
                title = getString(R.string.title_buy_now_failed),
                message = getString(R.string.message_buy_now_failed),
                positive = getString(R.string.action_continue_order),
                positiveListener = { openCart() },
                negative = getString(R.string.action_cancel)
            )
        }
    }

    /**
     * Stays Pair(0, 0) in this class and is passed to the adapter as supplierRange every time rows
     * are shown.
     */
    private var pageRange : Pair<Int, Int> = Pair(0, 0)

    /**
     * Used for both the first page and later pages. addOrUpdate merges the data into the adapter
     * and notifyItemChanged(0) redraws only the first row. The item click listener is set again on
     * every call once any row exists.
     */
    private fun showShops(data: List<Shop>) {
        shopAdapter.supplierRange = pageRange
        shopAdapter.addOrUpdate(data)
        shopAdapter.notifyItemChanged(0)
        if (shopAdapter.datas.size > 0) {
            shopAdapter.setOnItemClickListener { view, position -> onShopClicked(view, position) }
        }
    }

    /**
     * Indexes the adapter's list directly, so the position must still be valid when the click
     * arrives.
     */
    private fun onShopClicked(view: View?, position: Int) {
        ShopDetailActivity.start(context, shopAdapter.datas[position].id)
    }

    /**
     * The layout manager is set before the adapter. Endless scrolling is then attached to this
     * recycler, with its callbacks sent to onLoadMore.
     */
    override fun initUI() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        shopAdapter.listingType = listingType ?: ListingType.LISTING_SHOP_WITH_PRODUCT_SEARCH.type
        recyclerView.adapter = shopAdapter
        shopAdapter.setEndlessScroll(recyclerView)
        shopAdapter.setOnLoadMoreListener(this)
    }

    /**
     * Uses only the skip and limit the adapter supplies; totalItemsCount and view are ignored. No
     * page is fetched when searchQuery is null.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        searchQuery?.also { loadMoreShops(it.copy(skip = skip, limit = limit)) }
    }

    /**
     * Requests the same skip and limit again, built from searchQuery like onLoadMore.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        shopAdapter.showLoadMoreError()
        searchQuery?.also { loadMoreShops(it.copy(skip = skip, limit = limit)) }
    }

    /**
     * Fills label_result_shop with the quoted keyword and the metadata count, e.g. keyword tea and
     * count 12 give the quoted "tea" and 12.
     */
    private fun showShopResultCount(data: ShopMetadata) {
        val totalShopCount = data.count
        val quotedQuery = "\"${productQuery?.keyword ?: ""}\""
        tvLabelResultCountProduct.text = String.format(getString(R.string.label_result_shop), quotedQuery, totalShopCount)
    }

    /**
     * Changes the spinner only while it is running, so calling this when no refresh is active does
     * nothing.
     */
    private fun hideRefreshing() {
        if (swipeRefreshContainer.isRefreshing) {
            swipeRefreshContainer.isRefreshing = false
        }
    }

    /**
     * Does nothing when the fragment is detached and has no context.
     */
    private fun openCart() {
        context?.also { CartActivity.startCart(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(searchQueries: ListingProductQuery, productQuery: ListingProductQuery?): ShopListFragment {
            // The "search_query" and "product_query" keys must match the ones initIntent reads.
            // productQuery may be null, in which case initIntent reads it back as null and no
            // metadata is requested.
            return ShopListFragment().also {
                val bundle = Bundle()
                bundle.putParcelable("search_query", searchQueries)
                bundle.putParcelable("product_query", productQuery)
                it.arguments = bundle
            }
        }
    }
}
