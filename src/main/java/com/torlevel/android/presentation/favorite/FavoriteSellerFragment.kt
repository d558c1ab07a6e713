/*
 * Shows the logged-in user's favorite shops in an endlessly scrolling list inside a
 * swipe-to-refresh, multi-state view. A full reload can come from initProcess, a pull to refresh,
 * the error view's retry action, or a RefreshFavoriteFragment event on the shared bus. Each full
 * reload clears the adapter and asks ShopViewModel for skip 0 and limit 10. Later pages come from
 * the adapter's load-more callback with its own skip and limit, and those results change only the
 * adapter's footer, not the whole view. Tapping a shop opens ShopDetailActivity with that shop's
 * id.
 */
package com.torlevel.android.presentation.favorite

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.catalog.listing.adapters.FavoriteShopAdapter
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.util.events.RefreshFavoriteFragment
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import id.co.grosenia.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_favorite_seller.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteSellerFragment: BaseFragment(), ShopAdapter.ShopListener, BaseEndlessRecyclerAdapter.OnLoadMoreListener, FavoriteShopAdapter.ShopListener {
    /**
     * Assigned only in initLib through subscribeEvent; onDestroy reads it, so destroying the
     * fragment before initLib ran would throw UninitializedPropertyAccessException.
     */
    private lateinit var eventDisposable: Disposable
    private val preferenceManager: PreferenceManager by inject()
    private val productViewModel: ProductViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()

    private val listingQuery = ListingProductQuery()
    /**
     * Built on first use with an empty list, whether that happens in setupRecyclerView or
     * loadFavoriteSeller; the same instance serves every load and page.
     */
    private val favoriteShopAdapter by lazy { FavoriteShopAdapter(context, arrayListOf()) }

    override val layoutResource = R.layout.fragment_favorite_seller

    override fun initAction() {
        swipeRefresh.setOnRefreshListener { loadFavoriteSeller() }
    }

    override fun initLib() {
        subscribeEvent()
    }

    private fun subscribeEvent() {
        // Keeps only RefreshFavoriteFragment events from the shared bus and reloads on the main
        // thread, because loadFavoriteSeller touches the adapter and views.
        eventDisposable = RxEventBus.publisher
                .filter { it is RefreshFavoriteFragment }
                .map { it as RefreshFavoriteFragment }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadFavoriteSeller() }
    }

    private fun hideRefreshing() {
        // Turns the spinner off only when a pull to refresh is actually showing it.
        swipeRefresh.takeIf { it.isRefreshing }?.run { isRefreshing = false }
    }

    override fun initProcess() {
        setupObservers()
        loadFavoriteSeller()
    }

    override fun initUI() {
        setupRecyclerView()
    }

    private fun setupObservers() {

    }

    override fun initIntent() {
    }

    private fun setupRecyclerView() {
        favoriteShopAdapter.setShopListener(this@FavoriteSellerFragment)

        rvSeller.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = favoriteShopAdapter
            // Endless scrolling is attached to the same RecyclerView, so reaching the end calls
            // onLoadMore on this fragment.
            favoriteShopAdapter.setEndlessScroll(rvSeller)
            favoriteShopAdapter.setOnLoadMoreListener(this@FavoriteSellerFragment)
        }
    }

    override fun onDestroy() {
        // Disposing stops bus events from reloading a fragment that no longer has views.
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()
        }
        super.onDestroy()
    }

    private fun loadFavoriteSeller() {
        with(favoriteShopAdapter){
            // Resets paging state and drops old rows first, so a refreshed first page replaces the
            // list instead of appending to it.
            resetEndlessScroll()
            if (datas.isNotEmpty()) {
                datas.clear()
            }
        }
        // When the flag is false no request is made, and the adapter stays empty after the clear
        // above.
        if (preferenceManager.getBooleanObject("is_logged_in")) {
            // Each call registers another observer owned by the fragment; results arrive as
            // Loading, then Success, Empty or Failure.
            shopViewModel.fetchFavoriteShops("2", 0, 10).observe(this) {
                handleLoadResult(it)
            }
        }
    }

    /**
     * Drives the whole state view: Loading shows the loader, Success shows content and adds the
     * rows, Empty shows the no-favorites message, and Failure shows the error with a retry that
     * repeats the full reload.
     */
    private fun handleLoadResult(it: Result<*>) {
        hideRefreshing()
        with(msvFavoriteSeller) {
            when (it) {
                is Result.Loading -> showLoading()
                is Result.Success<*> -> {
                    showContent()
                    // Unchecked cast. Data that is not a List of FavoriteShop fails here with a
                    // ClassCastException.
                    addFavoriteShops(it.data as List<FavoriteShop>)
                }
                is Result.Empty -> showEmpty(
                    getString(R.string.error_empty_favorite_seller),
                    this@FavoriteSellerFragment.resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
                is Result.Failure -> showError(
                    message = it.message,
                    drawable = this@FavoriteSellerFragment.resources.getDrawable(R.drawable.ic_img_err_no_product),
                    action = Pair(getString(R.string.action_retry)) { loadFavoriteSeller() }
                )
            }
        }
    }

    private fun loadFavoriteSellerPage(skip: Int?, limit: Int?) {
        if (preferenceManager.getBooleanObject("is_logged_in")) {
            shopViewModel.fetchFavoriteShops("2", skip, limit).observe(this) {
                handleLoadMoreResult(it)
            }
        }
    }

    /**
     * Page results touch only the adapter footer: a loader while fetching, rows added on Success,
     * finishLoadMore on Empty, and a load-more error on Failure.
     */
    private fun handleLoadMoreResult(it: Result<*>) {
        hideRefreshing()
        with(this@FavoriteSellerFragment.favoriteShopAdapter) {
            when (it) {
                is Result.Loading -> showLoadMoreLoading()
                is Result.Success<*> -> {
                    hideLoadMoreLoading()
                    addFavoriteShops(it.data as List<FavoriteShop>)
                }
                is Result.Empty -> finishLoadMore()
                is Result.Failure -> showLoadMoreError()
            }
        }
    }

    private fun addFavoriteShops(data: List<FavoriteShop>) {
        this@FavoriteSellerFragment.favoriteShopAdapter.addOrUpdate(data)
    }

    override fun onShopClick2(view: View, adapterPosition: Int, shop: Shop) {
        ShopDetailActivity.start(requireContext(), shop.id)
    }

    override fun onShopClick(view: View, adapterPosition: Int, shop: FavoriteShop?) {
        // A null shop or a null shopId does nothing.
        shop?.shopId?.run { ShopDetailActivity.start(requireContext(), this) }
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // totalItemsCount and view are ignored; only the adapter's skip and limit are forwarded.
        loadFavoriteSellerPage(skip, limit)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        favoriteShopAdapter.showLoadMoreError()
        loadFavoriteSellerPage(skip, limit)
    }

    companion object {
    }
}
