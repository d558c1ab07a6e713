/*
 * Searches for products inside one shop and shows the results as one pager tab per product
 * category. The shop id, shop name and starting category count come in as intent extras. Each
 * fetch sends the shop and keyword to ProductViewModel, and the observed result switches the state
 * view between loading, empty, failure and content. A successful result builds the tabs, and each
 * tab lazily creates a list fragment with the current shop, sort and keyword. A sort choice
 * arrives over RxEventBus and triggers a new fetch, while a delayed main-looper check shows
 * not-found for a submitted search whose count stays at zero.
 */
package com.torlevel.android.presentation.catalog.search

import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SortListingProductBy
import io.reactivex.disposables.Disposable
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.closeKeyboard
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChangeObservable
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showFailure
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_search_product_in_shop.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.LazyViewPagerAdapter
import unnamed.applyLazyPageLimit

class SearchProductInShopActivity : BaseActivity() {

    /**
     * Assigned only in setupTabs, so reading it before the first successful result with products
     * would throw.
     */
    private lateinit var adapter: LazyViewPagerAdapter

    /**
     * shopId and shopName are filled in initIntent from the extras written by start.
     */
    private var shopId: String? = null
    private var shopName: String? = null
    /**
     * Refreshed from the text field on every fetch and read again when each tab's fragment is
     * created.
     */
    private var searchQuery: String? = null
    /**
     * Holds the sum of the non-null category counts from the last success. A submitted search
     * resets it to 0, and retryLoad reads it.
     */
    private var productCategoryCount = 0

    private val viewModel: ProductViewModel by viewModel()
    /**
     * Passed to each tab's query and to the sort dialog, but never to the metadata query itself.
     */
    private var sortBy: String? = emptyString()
    private var sortSubscription: Disposable? = null
    private val loadingHandler = Handler(Looper.getMainLooper())
    /**
     * The handler is bound to the main looper, so retryLoad runs on the UI thread and may touch
     * views.
     */
    private val retryLoadRunnable = Runnable { retryLoad() }
    /**
     * Looking up by this tag finds a dialog that is already added, so only one is shown.
     */
    val sortDialogTag: String
        get() = "SORT_SEARCH_PRODUCT_IN_SHOP_OPTION_FRAGMENT_TAG"

    /**
     * Becomes false once a search is submitted through the button or the keyboard search action,
     * and nothing sets it back to true.
     */
    private var firstLoad = true

    private val preference: PreferenceManager by inject()

    override val layoutResource: Int = R.layout.activity_search_product_in_shop

    /**
     * When a count is null, the partial total reached so far is written to the intent extra. For
     * 3, null, 4 the extra holds 3 at that moment.
     */
    private fun countProductCategories(data: List<ProductCategoryMetadata>): Int {
        var totalProductCategories = 0

        data.forEach { item ->
            item.count?.let {
                // A null count adds nothing, so the counts around it are still summed. For
                // counts 3, null, 4 the result is 7.
                totalProductCategories += it
            } ?:  run {
                // a category without a count leaves the running total as it is
                intent.putExtra("count_product_categories", totalProductCategories)
            }
        }

        return totalProductCategories
    }

    /**
     * Sorting is disabled whenever there is nothing to sort.
     */
    private fun showEmptyState() {
        btnSortOptions.isEnabled = false
        showNotFound()
    }

    /**
     * The retry action runs a full fetch again. The toast appears only when the failure carries a
     * message.
     */
    private fun showFailureState(result: Result.Failure<*>) {
        btnSortOptions.isEnabled = false
        msvSearchProductCategories.showFailure(
                message = result.errorMessage,
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_product),
                action = getString(R.string.action_retry) to { fetchProducts() }
        )
        result.errorMessage?.let {
            toast(it)
        }
    }

    private fun showLoadingState() {
        btnSortOptions.isEnabled = false
        msvSearchProductCategories.showLoading()
        // After 5 s the not-found state is shown, but only when a search has been submitted and
        // the count is still 0; on the first load this never fires. Each Loading result schedules
        // one check, replacing any pending one; any later result cancels it.
        loadingHandler.removeCallbacks(retryLoadRunnable)
        loadingHandler.postDelayed(retryLoadRunnable, 5000)
    }

    private fun retryLoad() {
        if (productCategoryCount == 0 && !firstLoad) {
            showNotFound()
        }
    }

    /**
     * The count is stored even when every category is at zero. Tabs are built from the full list,
     * zero-count categories included, once at least one count is positive. For counts 0 and 2,
     * both tabs are built and the count is 2.
     */
    private fun showCategories(data: List<ProductCategoryMetadata>) {
        msvSearchProductCategories.showContent()

        productCategoryCount = countProductCategories(data)
        val availableProductCategories = data.filter { item -> (item.count ?: 0) > 0 }

        if (availableProductCategories.isNotEmpty()){
            intent.putExtra("count_product_categories", productCategoryCount)
            setupTabs(data)
            // Passing 0 and 0 suppresses the transition animation.
            overridePendingTransition(0, 0)

            btnSortOptions.isEnabled = true
        } else {
            showNotFound()
        }
    }

    /**
     * The observer is registered before the first fetch so that its Loading result is seen.
     */
    override fun initProcess() {
        initObserver()
        fetchProducts()
    }

    private fun initObserver() {
        // Captured once at registration, so every logged Success duration is measured from this
        // moment and not from the fetch that produced it.
        var startMiliseconds = System.currentTimeMillis()
        viewModel.categoryMetadata.observe(this) { result ->
            handleResult(startMiliseconds, result)
        }
    }

    override fun initUI() {
        edtSearchQuery.isEnabled = true
        edtSearchQuery.isFocusable = true
        edtSearchQuery.isFocusableInTouchMode = true
        edtSearchQuery.isLongClickable = true

        edtSearchQuery.hint = String.format(
                getString(R.string.hint_search_product_in_shop),
                shopName
        )
    }

    override fun initLib() {
        // The sort dialog posts the chosen order; the tabs are fetched and built again with it.
        sortSubscription = RxEventBus.subscribe<SortListingProductBy>().subscribe {
            // sortBy is stored before fetching so that the rebuilt tabs carry the new order.
            sortBy = it.sortBy
            fetchProducts()
        }
    }

    override fun onDestroy() {
        // Pending work is cleared and the subscription disposed before super, so neither calls
        // into a destroyed activity.
        loadingHandler.removeCallbacks(retryLoadRunnable)
        sortSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * Only the search action is consumed. Other actions return false and keep their default
     * handling. Unlike the button, this path does not check for a blank keyword.
     */
    private fun onSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            firstLoad = false
            productCategoryCount = 0
            intent.putExtra("count_product_categories", productCategoryCount)
            fetchProducts()
            return true
        }
        return false
    }

    private fun onRefresh() {
        fetchProducts()
    }

    private fun onNavigateBack(view: View) {
        onBackPressed()
    }

    private fun handleResult(startMiliseconds: Long, result: Result<List<ProductCategoryMetadata>>) {
        // Clearing any pending check here means that every result cancels the 5 s not-found check.
        loadingHandler.removeCallbacks(retryLoadRunnable)
        when(result) {
            is Result.Loading -> showLoadingState()
            is Result.Empty -> showEmptyState()
            is Result.Failure -> showFailureState(result)
            is Result.Success -> {
                // The fetch duration is logged only for Success.
                showCategories(result.data as List<ProductCategoryMetadata>)
                var endMiliseconds = System.currentTimeMillis()
                TorlevelAnalytics.logApiDuration("searchProductInShopActivity_categoryMetaData", endMiliseconds - startMiliseconds)
            }
        }
    }

    /**
     * The total sums all counts. When a category with id "-1" is present, the count of the
     * category named "VIP" is subtracted. For {id "-1", count 5}, {VIP, 2} and {3}, the total is
     * 10 and the All tab shows 8.
     */
    private fun setupTabs(data: List<ProductCategoryMetadata>) {

        var totalProduct = 0
        var totalVipProduct = 0

        data.forEach {

            if (it.id == "-1") {
                val findVip = data.firstOrNull { firstOrNull -> firstOrNull.name == "VIP" }
                totalVipProduct = findVip?.count ?: 0
            }
            it.count?.let {
                totalProduct += it
            }

        }

        val normalizeTotalProduct = totalProduct - totalVipProduct

        // A zero normalized total shows not-found and stops the loading indicator without building
        // any tabs.
        if (normalizeTotalProduct == 0) {
            showNotFound()
            hideTorlevelLoading()
            return
        }

        // Lambdas defer fragment creation until the pager asks for each page.
        val fragments = arrayListOf<() -> Fragment>()
        val titles = arrayListOf<String>()

        val allProduct: () -> Fragment = {
            val query = ListingProductQuery(shops = shopId, sortBy = sortBy, keyword =  searchQuery)
            SearchProductInShopListFragment.newInstance(query)
        }

        fragments.add(allProduct)
        titles.add(
                String.format(
                        getString(R.string.label_category_all_products),
                        normalizeTotalProduct.toString()
                )
        )

        for (i in data) {
            val fragment: () -> Fragment = {
                val query = ListingProductQuery(categories = i.id, shops = shopId, sortBy = sortBy, keyword =  searchQuery)
                SearchProductInShopListFragment.newInstance(query)
            }
            fragments.add(fragment)
            // The id "-1" tab shows countVip and the others show count. A null count prints as
            // "null".
            titles.add("${i.name} (${if (i.id == "-1") i.countVip else i.count})")
        }

        adapter = LazyViewPagerAdapter(supportFragmentManager, fragments, titles)

        v_view_pager.applyLazyPageLimit(true)
        // This keeps every other page alive. One category gives two fragments and a limit of 1.
        v_view_pager.offscreenPageLimit = fragments.size - 1
        v_view_pager.adapter = adapter
        v_tabs.setupWithViewPager(v_view_pager)
    }

    /**
     * The keyboard is hidden and the keyword is taken untrimmed. The logged duration covers only
     * dispatching the request, not its response.
     */
    private fun fetchProducts() {
        edtSearchQuery.closeKeyboard(this)

        var startMiliseconds = System.currentTimeMillis()
        searchQuery = edtSearchQuery.text.toString()

        // Logged-in users go through loadProductCategoryMetadata and everyone else through
        // refreshCategoryMetadata, with the same query.
        if (preference.getBoolean("is_logged_in")) {
            viewModel.loadProductCategoryMetadata(
                listingProductQuery = ListingProductQuery(shops = shopId, keyword = searchQuery)
            )
        }else {
            viewModel.refreshCategoryMetadata(
                listingProductQuery = ListingProductQuery(shops = shopId, keyword = searchQuery)
            )
        }

        var endMiliseconds = System.currentTimeMillis()
        TorlevelAnalytics.logApiDuration("searchProductInShopActivity_getProductCategoriesMetadata", endMiliseconds - startMiliseconds)
    }

    override fun initAction() {
        edtSearchQuery.onTextChangeObservable { text ->
            if (text.isNotEmpty()) {
                btnClearSearchQuery.show()
            } else {
                btnClearSearchQuery.gone()
                fetchProducts()
            }
        }
        btnClearSearchQuery.onClick {
            edtSearchQuery.setText(emptyString())
            fetchProducts()
        }

        btnSearch.onClick {
            // The keyword is trimmed only to reject blank input. fetchProducts reads the untrimmed
            // text.
            val keyword = edtSearchQuery.text.toString().trim()
            if (keyword.isNotEmpty()) {
                firstLoad = false
                productCategoryCount = 0
                intent.putExtra("count_product_categories", productCategoryCount)
                fetchProducts()
            }
        }

        edtSearchQuery.setOnEditorActionListener { view, actionId, event ->
            onSearchAction(view, actionId, event)
        }

        v_swipe.apply {
            setOnRefreshListener { onRefresh() }
        }

        btnSortOptions.onClick {
            openSortDialog(sortBy)
        }

        v_toolbar.setNavigationOnClickListener { onNavigateBack(it) }
    }

    private fun openSortDialog(selectedFilterBy: String?) {
        // An existing dialog found by tag is reused, and the isAdded check keeps a second show
        // from happening.
        var dialog = supportFragmentManager.findFragmentByTag(sortDialogTag) as SortProductInShopDialogFragment?

        if (dialog == null) {
            dialog = SortProductInShopDialogFragment.newInstance(selectedFilterBy)
        }

        if (!dialog.isAdded) {
            dialog.show(supportFragmentManager, sortDialogTag)
        }
    }

    /**
     * Shared by empty results, zero totals, showCategories and the delayed check.
     */
    private fun showNotFound() {
        msvSearchProductCategories.showEmpty(
                message = getString(R.string.error_product_not_found),
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_product)
        )
    }

    override fun initIntent() {
        intent?.let {
            shopId = it.getStringExtra("shop_id")
            shopName = it.getStringExtra("shop_name")
        }
        // Falls back to 0 when the extra is absent.
        productCategoryCount = intent.getIntExtra("count_product_categories", 0)
    }

    companion object {
        /**
         * Writes the three extras that initIntent reads back.
         */
        fun start(context: Context, shopId: String, shopName: String, countProductCategories: Int) {
            context.startActivity<SearchProductInShopActivity>(
                    "shop_id" to shopId,
                    "shop_name" to shopName,
                    "count_product_categories" to countProductCategories
            )
        }
    }
}
