/*
 * Shows a seller's products in a paged RecyclerView and lets the seller search, filter, refresh
 * and copy them. Each load calls viewModel.fetchSellerListing with a copy of query that carries
 * the keyword, shop id, status and closed-listing flag. A first page (skip 0, limit 10) replaces
 * the list through loadProducts or loadArchiveProducts, and later pages come from the adapter's
 * load-more callback and are appended. Copying runs from a custom dialog through postCopyProduct,
 * whose observer opens EditProductActivity on the new product. Events from RxEventBus patch one
 * row or reload the list, and their subscriptions stay in disposables until onDestroy.
 */
package com.torlevel.android.presentation.seller.listing

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.data.catalog.product.model.request.CopyProductRequest
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.EndlessProductAdapter
import com.torlevel.android.presentation.seller.addproduct.AddProductActivity
import com.torlevel.android.presentation.seller.addproduct.detail.SellerDetailProductActivity
import com.torlevel.android.presentation.seller.editproduct.EditProductActivity
import com.torlevel.android.presentation.seller.richview.showProductOptionDialog
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.events.ProductAddedEvent
import com.torlevel.android.util.events.ProductUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.content
import com.zenbevex.nucleo.utils.extensions.emptyState
import com.zenbevex.nucleo.utils.extensions.errorState
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * Acts as the listener for the endless adapter's paging, for product row actions and for the
 * product option dialog, so all user actions on the list call back into this activity.
 */
class ListingProductActivity : BaseActivity(),
    BaseEndlessRecyclerAdapter.OnLoadMoreListener, EndlessProductAdapter.ProductListener,
    ProductOptionDialogFragment.OnProductOptionListener {

    companion object {
        /**
         * Page size for every first-page request; with skip 0 and limit 10, the first response
         * holds at most ten rows before load-more asks for the rest.
         */
        private const val PRODUCT_LIMIT = 10
        /**
         * Inset in pixels applied on every side of the copy dialog's transparent background, so
         * the visible card sits 60 px inside the window edges.
         */
        private const val MARGIN_DIALOG = 60
        private const val SORT_BY_LATEST = "latest"
    }

    /**
     * Taken from the search box only when the search button, the keyboard search action or
     * swipe-to-refresh fires, not on each keystroke, so typing alone never reloads.
     */
    private var searchKeyword = emptyString()
    /**
     * Written by the copy dialog's positive button and read afterwards by the callback in
     * onCopyProduct, so the button must store it before invoking that callback.
     */
    private var productNameInput = emptyString()
    private var shopId = emptyString()
    private var filterClosedListing = false
    /**
     * Id of the product created by the last successful copy; used to fetch its draft and to open
     * it in the editor.
     */
    private var copiedProductId = emptyString()
    private var intentProductName = emptyString()
    /**
     * Starts as the unpublished type and is replaced from the launching intent; it is forwarded
     * unchanged to EditProductActivity after a copy.
     */
    private var productStatus = ProductStatus.UNPUBLISHED.type
    /**
     * Set to the archive type while the archive switch is on and to 0 when it is off; load-more
     * sends it only while that switch is checked.
     */
    private var productStatusFilter = 0
    /**
     * Position and minimum quantity come from the launching intent and are passed to the editor
     * after a copy, not taken from the copied product.
     */
    private var productPosition = 0
    private var productMinQty = 1
    /**
     * Holds the LiveData of the latest first-page request so the next reload can detach its
     * observer before starting a new one.
     */
    private var productsLiveData: LiveData<*>? = null
    /**
     * Created lazily with an empty list and this activity as its product listener; initUI attaches
     * it to the RecyclerView and sets the load-more listener.
     */
    private val productAdapter by lazy {
        EndlessProductAdapter(this@ListingProductActivity, arrayListOf(), this)
    }
    private val viewModel: SellerViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Holds both event bus subscriptions; disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Base query never changed in place; each request builds its own copy, so filters from one
     * request do not leak into the next.
     */
    private var query = ListingProductQuery()
    override val layoutResource = R.layout.activity_listing_product

    @SuppressLint("ClickableViewAccessibility")
    override fun initAction() {
        // Both the floating button and the toolbar menu item open the same add-product screen.
        findViewById<FloatingActionButton>(ViewIds.fabAddProduct).onClick {
            AddProductActivity.start(this)
        }
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener {
            onSearchRefresh()
        }
        findViewById<LinearLayout>(ViewIds.btnSearch).onClick {
            searchKeyword = findViewById<TextInputEditText>(ViewIds.edtSearch).text.toString()
            loadProducts()
        }
        findViewById<TextInputEditText>(ViewIds.edtSearch).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = findViewById<TextInputEditText>(ViewIds.edtSearch).text.toString()
                    loadProducts()
                    return true
                }
                return false
            }
        })
        // The touch listeners return true only on move events, so dragging a switch thumb is
        // swallowed while a tap still reaches the click handlers below.
        findViewById<Switch>(ViewIds.switchFilterClosedListing).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            isMoveTouchOnClosedSwitch(view, motionEvent)
        }
        findViewById<Switch>(ViewIds.switchFilterArchiveProduct).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            isMoveTouchOnArchiveSwitch(view, motionEvent)
        }
        // The switch flips its checked state before the click runs, so isChecked here is the new
        // value: checked sets filterClosedListing to true and reloads, unchecked sets it to false
        // and reloads.
        findViewById<Switch>(ViewIds.switchFilterClosedListing).onClick {
            if (findViewById<Switch>(ViewIds.switchFilterClosedListing).isChecked) {
                findViewById<Switch>(ViewIds.switchFilterClosedListing).text = getString(R.string.label_filter_listing_product_false)
                filterClosedListing = true
                // loadProducts sends no status, so this reload lists products whatever the archive
                // switch shows.
                loadProducts()
            } else if (!findViewById<Switch>(ViewIds.switchFilterClosedListing).isChecked) {
                findViewById<Switch>(ViewIds.switchFilterClosedListing).text = getString(R.string.label_filter_listing_product_true)
                filterClosedListing = false
                loadProducts()
            }
        }
        // Checked stores the archive status and loads through loadArchiveProducts, which puts that
        // status in the request; unchecked resets the filter to 0 and goes back to loadProducts
        // with no status.
        findViewById<Switch>(ViewIds.switchFilterArchiveProduct).onClick {
            if (findViewById<Switch>(ViewIds.switchFilterArchiveProduct).isChecked) {
                findViewById<Switch>(ViewIds.switchFilterArchiveProduct).text = getString(R.string.label_filter_archive_product_false)
                productStatusFilter = ProductStatus.ARCHIVE.type
                loadArchiveProducts()
            } else if (!findViewById<Switch>(ViewIds.switchFilterArchiveProduct).isChecked) {
                findViewById<Switch>(ViewIds.switchFilterArchiveProduct).text = getString(R.string.label_filter_archive_product_true)
                productStatusFilter = 0
                loadProducts()
            }
        }
    }

    // Consumes drag gestures so the switch reacts to taps only
    private fun isMoveTouchOnClosedSwitch(v: View, event: MotionEvent): Boolean {
        return event.actionMasked == MotionEvent.ACTION_MOVE
    }

    /**
     * Same rule as the closed-listing switch: true only for ACTION_MOVE, false for down and up so
     * taps still toggle.
     */
    private fun isMoveTouchOnArchiveSwitch(v: View, event: MotionEvent): Boolean {
        return event.actionMasked == MotionEvent.ACTION_MOVE
    }

    /**
     * Refresh reads the current search text first, so a keyword typed but not yet submitted is
     * applied by the pull.
     */
    private fun onSearchRefresh() {
        searchKeyword = findViewById<TextInputEditText>(ViewIds.edtSearch).text.toString()
        loadProducts()
    }

    override fun initIntent() {
        // The shop id stored in preferences limits every listing request to this seller's shop.
        shopId = preferenceManager.getString("shop_id")
        // Each extra has a fallback, so a launch without extras keeps the unpublished status,
        // position 0, minimum quantity 1 and an empty name.
        intent?.let {
            productStatus =
                it.getIntExtra("product_status", ProductStatus.UNPUBLISHED.type)
            productPosition =
                it.getIntExtra("product_position", 0)
            productMinQty =
                it.getIntExtra("product_min_qty", 1)
            intentProductName =
                it.getStringExtra("product_name") ?: emptyString()
        }
    }

    override fun initLib() {
        subscribeEvents()
    }

    /**
     * Observers are registered before the first load so the copy and draft results are handled
     * from the start.
     */
    override fun initProcess() {
        initObserver()
        loadProducts()
    }

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), emptyString(), true)
        findViewById<RecyclerView>(ViewIds.rvProduct).apply {
            layoutManager = LinearLayoutManager(this@ListingProductActivity)
            addItemDecoration(DividerItemDecoration(this@ListingProductActivity, DividerItemDecoration.VERTICAL))
            adapter = productAdapter
        }
        // Endless scrolling is bound to the same RecyclerView the adapter is set on; the adapter
        // then reports skip and limit through onLoadMore.
        productAdapter.setEndlessScroll(findViewById(ViewIds.rvProduct))
        productAdapter.setOnLoadMoreListener(this)
    }

    override fun onDestroy() {
        // Disposing stops the event bus subscriptions before the activity's views go away, so no
        // event handler runs against a destroyed screen.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    /**
     * Only skip and limit are used; the adapter decides them and the request reuses the current
     * keyword and filters.
     */
    override fun onLoadMore(
        skip: Int?,
        limit: Int?,
        totalItemsCount: Int?,
        view: RecyclerView?
    ) {
        loadMoreProducts(skip, limit)
    }

    /**
     * The adapter's error state is set before the request is repeated; the result observer then
     * moves it to loading, done or appended rows.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        productAdapter.showLoadMoreError()
        loadMoreProducts(skip, limit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_add -> AddProductActivity.start(this)
        }
        // The super result is returned whichever item matched, including home and the add item.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen reloads the first page, so changes made in the add or edit
        // screens show up on resume.
        loadProducts()
    }

    override fun onProductSelected(
        productId: String,
        productStatus: Int,
        productPosition: Int,
        productMinQty: Int,
        productName: String,
        productImage: String,
        productPrice: Double,
        productSku: String
    ) {
        // All row details go into the option dialog with this activity as listener, so the chosen
        // option returns through the option callbacks.
        showProductOptionDialog(
            productId,
            productStatus,
            productPosition,
            productMinQty,
            productName,
            productImage,
            productPrice,
            productSku,
            this@ListingProductActivity
        )
    }

    override fun onViewProduct(productId: String, productStatus: Int) {
        // Only the product id is passed on; the status argument is not used.
        SellerDetailProductActivity.start(this, productId)
    }

    override fun onCopyProduct(productId: String, productName: String) {
        // Opens the copy dialog with no title or message, the current product name filled in as
        // the new name, and no negative button label.
        showCopyProductDialog(
            this,
            null,
            null,
            productName,
            getString(R.string.action_copy_product),
            {
                // Checked again here because productNameInput is shared state; only a non-empty
                // name produces a CopyProductRequest with the original id.
                if (productNameInput != emptyString()) {
                    viewModel.postCopyProduct(
                        CopyProductRequest(
                            productId,
                            productNameInput
                        ),
                        {}
                    )
                }
            },
            null,
            { }
        )
    }

    override fun onEditProduct(productId: String, productStatus: Int, productPosition: Int, productMinQty: Int) {
        EditProductActivity.start(this, productId, productStatus, productPosition, productMinQty)
    }

    override fun onSetProductStatus(productId: String, productPosition: Int) {
    }

    override fun onDeleteProduct(productId: String, productName: String, productPosition: Int) {
    }

    override fun onShareProduct(productId: String, productName: String, productPrice: Double) {
    }

    private fun initObserver() {
        // Loading shows the full-screen loader, failure hides it and shows a dialog with the
        // server message, and success continues the copy flow.
        viewModel.copyProduct.observe(this) {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_failed_copy_product),
                        it.message,
                        getString(R.string.action_retry),
                        {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // On success the new product's draft is fetched and the editor opens on the
                    // copy at once, using the status, position and minimum quantity from this
                    // activity's intent.
                    copiedProductId = it.data.productId
                    viewModel.fetchSellerProductDraft(copiedProductId)
                    EditProductActivity.start(
                        this@ListingProductActivity,
                        copiedProductId,
                        productStatus,
                        productPosition,
                        productMinQty
                    )
                }
            }
        }
        viewModel.sellerProductDraft.observe(this) {
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.error_get_product_data),
                        it.message,
                        getString(R.string.action_retry),
                        {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    // Writes the draft's minimum quantity into this activity's own intent under
                    // the key initIntent reads.
                    intent.putExtra("product_min_qty", it.data.minQty)
                }
            }
        }
    }

    private fun loadProducts() {
        // Resets paging and empties the adapter first, so the new first page is not appended below
        // rows from the previous filter.
        productAdapter.resetEndlessScroll()
        if (productAdapter.datas.isNotEmpty()) {
            productAdapter.clear()
        }
        // The previous first page's observation is dropped, so a page still on its way cannot add
        // its rows after this reload.
        productsLiveData?.removeObservers(this)
        // First page without status: skip 0, limit 10, newest first, with the current keyword,
        // shop and closed-listing flag.
        viewModel.fetchSellerListing(
            listingProductQuery = query.copy(
                name = searchKeyword,
                shops = shopId,
                status = null,
                skip = 0,
                limit = PRODUCT_LIMIT,
                sortBy = SORT_BY_LATEST,
                isClosedListing = filterClosedListing
            )
        ).also { productsLiveData = it }.observe(this@ListingProductActivity) {
            handleInitialProducts(activity = this@ListingProductActivity, result = it)
        }
    }

    private fun handleInitialProducts(activity: BaseActivity, result: Result<List<Product>>) {
        // Every result, loading included, stops the swipe indicator.
        hideRefreshing()
        // Empty and failure swap the multi-state view to a placeholder, with retry reloading
        // through loadProducts; success shows the content and adds rows; loading has no branch and
        // changes nothing else.
        when (result) {
            is Result.Empty -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).emptyState(
                    activity.getString(R.string.error_product_not_found),
                    activity.resources.getDrawable(id.co.grosenia.android.R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).errorState(
                    message = result.message,
                    drawable = activity.resources.getDrawable(id.co.grosenia.android.R.drawable.ic_img_err_no_product),
                    action = Pair(
                        first = activity.getString(R.string.action_retry),
                        second = { loadProducts() }
                    )
                )
            }
            is Result.Success -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).content()
                appendProducts(result.data)
            }
        }
    }

    /**
     * Same reset and replace sequence as loadProducts, but the request carries productStatusFilter
     * as its status.
     */
    private fun loadArchiveProducts() {
        productAdapter.resetEndlessScroll()
        if (productAdapter.datas.isNotEmpty()) {
            productAdapter.clear()
        }
        productsLiveData?.removeObservers(this)
        viewModel.fetchSellerListing(
            listingProductQuery = query.copy(
                name = searchKeyword,
                shops = shopId,
                status = productStatusFilter,
                skip = 0,
                limit = PRODUCT_LIMIT,
                sortBy = SORT_BY_LATEST,
                isClosedListing = filterClosedListing
            )
        ).also { productsLiveData = it }.observe(this@ListingProductActivity) {
            handleArchiveProducts(activity = this@ListingProductActivity, result = it)
        }
    }

    /**
     * Same state handling as handleInitialProducts; its retry action also calls loadProducts.
     */
    private fun handleArchiveProducts(activity: BaseActivity, result: Result<List<Product>>) {
        hideRefreshing()
        when (result) {
            is Result.Empty -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).emptyState(
                    activity.getString(R.string.error_product_not_found),
                    activity.resources.getDrawable(id.co.grosenia.android.R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).errorState(
                    message = result.message,
                    drawable = activity.resources.getDrawable(id.co.grosenia.android.R.drawable.ic_img_err_no_product),
                    action = Pair(
                        first = activity.getString(R.string.action_retry),
                        second = { loadProducts() }
                    )
                )
            }
            is Result.Success -> {
                activity.findViewById<MultiStateView>(ViewIds.msvProduct).content()
                appendProducts(result.data)
            }
        }
    }

    /**
     * Not stored in productsLiveData, so a reload does not detach page requests made through
     * load-more.
     */
    private fun loadMoreProducts(skip: Int?, limit: Int?) {
        viewModel.fetchSellerListing(
            query.copy(
                name = searchKeyword,
                shops = shopId,
                status = if (findViewById<Switch>(ViewIds.switchFilterArchiveProduct).isChecked) productStatusFilter else null,
                skip = skip,
                limit = limit,
                sortBy = SORT_BY_LATEST,
                isClosedListing = filterClosedListing
            )
        ).observe(this@ListingProductActivity) {
            handleLoadMoreResult(activity = this@ListingProductActivity, result = it)
        }
    }

    /**
     * The cast holds because every caller passes this activity; it lets the handler reach
     * productAdapter.
     */
    private fun handleLoadMoreResult(activity: BaseActivity, result: Result<List<Product>>) {
        hideRefreshing()
        // Loading shows the footer spinner, empty ends paging, failure shows the footer retry, and
        // success hides the spinner before adding the page.
        when (result) {
            is Result.Loading -> {
                (activity as ListingProductActivity).productAdapter.showLoadMoreLoading()
            }
            is Result.Empty -> {
                (activity as ListingProductActivity).productAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                (activity as ListingProductActivity).productAdapter.showLoadMoreError()
            }
            is Result.Success -> {
                (activity as ListingProductActivity).productAdapter.hideLoadMoreLoading()
                appendProducts(result.data)
            }
        }
    }

    private fun appendProducts(it: List<Product>) {
        // Both first pages and later pages go through addOrUpdate; first pages start from an empty
        // adapter because the load methods clear it first.
        productAdapter.addOrUpdate(it)
    }

    private fun showCopyProductDialog(
        context: Context,
        title: String? = null,
        message: String?,
        productName: String?,
        positiveButtonTitle: String?,
        onPositiveClicked: (() -> Unit)?,
        negativeButtonTitle: String? = null,
        onNegativeClicked: (() -> Unit)? = null,
        isCancelable: Boolean = true,
        messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL
    ) {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the view becomes the content of an AlertDialog.
        val view = inflater.inflate(R.layout.layout_dialog_copy_product, null)
        with(view) {
            findViewById<TextView>(ViewIds.tvTitle).text = title
            findViewById<MaterialButton>(ViewIds.btnPositive).text = positiveButtonTitle
            // The message view and negative button are changed only when their text is given;
            // otherwise they keep the state set in the layout.
            if (message != null) {
                findViewById<TextView>(ViewIds.tvMessage).visible()
                findViewById<TextView>(ViewIds.tvMessage).text = message
                findViewById<TextView>(ViewIds.tvMessage).gravity = messageTextAlignment
            }
            if (negativeButtonTitle != null) {
                findViewById<MaterialButton>(ViewIds.btnNegative).visible()
                findViewById<MaterialButton>(ViewIds.btnNegative).text = negativeButtonTitle
            }
        }
        val alert = AlertDialog.Builder(context).setView(view).create()
        // Wrap-content size, center gravity and a transparent inset background make the layout's
        // own card the visible dialog, with MARGIN_DIALOG pixels on each side.
        alert.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        alert.window?.setGravity(Gravity.CENTER)
        alert.window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), MARGIN_DIALOG))
        alert.setCancelable(isCancelable)
        // Touches outside never close it; back can still cancel it when isCancelable is true.
        alert.setCanceledOnTouchOutside(false)
        with(view) {
            // The name is set before the text listener is attached, so prefilling does not trigger
            // it; the error label's first state is set here by hand, shown only when the name
            // equals emptyString().
            findViewById<EditText>(ViewIds.edtCopyProduct).setText(productName)
            if (productName == emptyString()) findViewById<TextView>(ViewIds.tvErrorProductName).visible() else findViewById<TextView>(
                ViewIds.tvErrorProductName
            ).gone()
        }
        alert.show()
        // After this, each edit shows the error label when the field is empty and hides it
        // otherwise.
        view.findViewById<EditText>(ViewIds.edtCopyProduct).onTextChanged {
            if (view.findViewById<TextInputLayout>(ViewIds.tilCopyProduct).editText?.text.toString() == emptyString()) {
                view.findViewById<TextView>(ViewIds.tvErrorProductName).visible()
            } else {
                view.findViewById<TextView>(ViewIds.tvErrorProductName).gone()
            }
        }
        view.findViewById<ImageButton>(ViewIds.btnClose).onClick {
            alert.dismiss()
            onNegativeClicked?.invoke()
        }
        // The field text is stored in productNameInput before the callback runs; a name equal to
        // emptyString() keeps the dialog open with the error shown instead of copying.
        view.findViewById<MaterialButton>(ViewIds.btnPositive).onClick {
            productNameInput = view.findViewById<TextInputLayout>(ViewIds.tilCopyProduct).editText?.text.toString()
            if (productNameInput != emptyString()) {
                alert.dismiss()
                onPositiveClicked?.invoke()
                view.findViewById<TextView>(ViewIds.tvErrorProductName).gone()
                view.findViewById<EditText>(ViewIds.edtCopyProduct).setText(emptyString())
            } else {
                view.findViewById<TextView>(ViewIds.tvErrorProductName).visible()
            }
        }
        view.findViewById<MaterialButton>(ViewIds.btnNegative).onClick {
            alert.dismiss()
            onNegativeClicked?.invoke()
        }
    }

    private fun hideRefreshing() {
        // Only resets the indicator when it is showing, so results from load-more leave a
        // non-refreshing layout alone.
        if (findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing) findViewById<SwipeRefreshLayout>(
            ViewIds.swipeRefresh
        ).isRefreshing = false
    }

    private fun subscribeEvents() {
        // The bus carries all event types; filter then map narrows the stream to
        // ProductUpdateEvent, so the cast cannot fail.
        var publisher: Observable<Any> = RxEventBus.publisher
        publisher = publisher.filter { it is ProductUpdateEvent }
        var observable: Observable<ProductUpdateEvent> =
            publisher.map { it as ProductUpdateEvent }

        disposables.add(
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleProductUpdateEvent(this@ListingProductActivity, it)
                }
        )

        // A second subscription for ProductAddedEvent; it is built the same way and added to the
        // same disposables.
        var publisher2: Observable<Any> = RxEventBus.publisher
        publisher2 = publisher2.filter { it is ProductAddedEvent }
        var observable2: Observable<ProductAddedEvent> =
            publisher2.map { it as ProductAddedEvent }

        disposables.add(
            observable2
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleProductAddedEvent(this@ListingProductActivity, it)
                }
        )
    }

    private fun handleProductUpdateEvent(activity: ListingProductActivity, event: ProductUpdateEvent) {
        // Positions outside the loaded rows are ignored: with 2 loaded rows, position 2 or -1
        // changes nothing, while position 1 updates the second row.
        if (event.position < activity.productAdapter.datas.size && event.position >= 0) {
            activity.productAdapter.datas.getOrNull(event.position)?.let {
                // The name falls back to an empty string, and priceMax and priceMin are both set
                // from the event price's first value, or 0.0 when there is no price.
                it.name = event.addProduct.productName ?: ""
                it.priceMax = event.addProduct.productPrice?.first ?: 0.0
                it.priceMin = event.addProduct.productPrice?.first ?: 0.0
            }
            // Only the edited row is rebound; the rest of the list and the paging state stay as
            // they are.
            activity.productAdapter.notifyItemChanged(event.position)
        }
    }

    private fun handleProductAddedEvent(activity: ListingProductActivity, event: ProductAddedEvent) {
        // A new product can belong anywhere in the newest-first order, so the whole first page is
        // reloaded instead of inserting one row.
        loadProducts()
    }

}
