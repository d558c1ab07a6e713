/*
 * Shows one seller shop's products for a single status as an endlessly paged list, filtered by the
 * committed search text and an all/VIP toggle, and carries out the per-product actions that the
 * list and its option dialog report back. reloadProducts resets the adapter and fetches the first
 * ten rows from skip 0. onLoadMore goes through loadProducts for later pages with the same
 * filters, and both paths feed addProducts, which also scrolls once to a row index taken from the
 * host activity's intent. Copy, status and archive requests go to SellerViewModel, whose observed
 * results drive a loading overlay and error dialogs, and status or delete changes tell sibling
 * lists to refresh through ProductCountChangeListener. An RxEventBus subscription patches an
 * edited row in place or reloads after an add, and it is disposed in onDestroy. The adapter built
 * in initUI and the listeners set in newInstance must exist before these paths run.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.data.catalog.product.model.request.CopyProductRequest
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.ProductListingAdapter
import com.torlevel.android.presentation.seller.addproduct.AddProductActivity
import com.torlevel.android.presentation.seller.addproduct.detail.SellerDetailProductActivity
import com.torlevel.android.presentation.seller.editproduct.EditProductActivity
import com.torlevel.android.presentation.seller.richview.showProductOptionDialog
import com.torlevel.android.presentation.share.ShareViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ProductAddedEvent
import com.torlevel.android.util.events.ProductUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.contentMultiStateView
import com.zenbevex.nucleo.utils.extensions.emptyMultiStateView
import com.zenbevex.nucleo.utils.extensions.errorMultiStateView
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.success
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_product_listing.*
import org.jetbrains.anko.share
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * Acts as the adapter's load-more listener, the row listener and, through newInstance, its own
 * product option listener, so every callback below lands in this one instance.
 */
class ProductListingFragment : TorlevelBaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ProductListingAdapter.ProductListener,
    ProductOptionDialogFragment.OnProductOptionListener {

    override val layoutResource = R.layout.fragment_product_listing

    private val viewModel: SellerViewModel by viewModel()
    private val shareViewModel: ShareViewModel by viewModel()
    private val preference: PreferenceManager by inject()
    /**
     * Created in initUI; reloads, page loads and event handlers all touch it, so none of them may
     * run before initUI.
     */
    internal lateinit var adapter: ProductListingAdapter

    /**
     * newInstance points this at the fragment itself; if it was never set, onProductOptionsClick
     * silently shows no dialog.
     */
    private lateinit var productOptionListener: ProductOptionDialogFragment.OnProductOptionListener
    /**
     * Set only by newInstance and read without an isInitialized check in onSetProductStatus,
     * onDeleteProduct and the update event handler, so a fragment created another way throws
     * UninitializedPropertyAccessException on those paths.
     */
    internal lateinit var productCountChangeListener: ProductCountChange.ProductCountChangeListener

    /**
     * Template query that is never reassigned here; each fetch copies it and overrides the filter
     * and paging fields.
     */
    private var listingQuery = ListingProductQuery()

    /**
     * Text last taken from the search box; first-page and later-page fetches both use it, so
     * paging keeps the same filter.
     */
    private var searchQuery: String = ""
    private var shopId: String = ""
    private var copyProductName: String = ""
    /**
     * Row index from the host activity's intent, 0 when the extra is absent; every scroll check
     * starts its range at 1, so 0 means no scroll.
     */
    private var productPosition = 0
    /**
     * Becomes true after addProducts performs its one automatic scroll and is never reset
     * afterwards.
     */
    private var productPositionReached = false
    /**
     * Status shown by this list; it is replaced in initIntent and decides which sibling list
     * refreshes when a product changes status.
     */
    private var productStatus = ProductStatus.UNPUBLISHED.type
    /**
     * Sent as isClosedListing in every fetch; the two toggle cards set it before they reload.
     */
    private var vipOnly = false
    private val preferenceManager by inject<PreferenceManager>()
    private var successMessage = ""

    /**
     * When arguments exist, as newInstance always provides, the status comes from
     * "product_status", and Bundle.getInt yields 0 if that key is missing; with no arguments the
     * status falls back to PUBLISHED. The shop id read from preferences scopes every fetch.
     */
    override fun initIntent() {
        arguments?.run {
            productStatus = getInt("product_status")
        } ?: run {
            productStatus = ProductStatus.PUBLISHED.type
        }

        shopId = preference.getString("shop_id")
        activity?.intent?.run {
            productPosition = getIntExtra("product_position", 0)
        }
    }

    /**
     * Holds the event-bus subscriptions made in subscribeEvents so that onDestroy can end them
     * together.
     */
    private val disposables = CompositeDisposable()

    override fun initLib() {
        subscribeEvents()
    }

    override fun initProcess() {
        observeSellerData()
        reloadProducts()
    }

    /**
     * The last call, scrollToPositionWithOffset(position, 0), places the target row's top at the
     * top of the list. The cast holds because initUI installs a LinearLayoutManager; any other
     * manager would throw ClassCastException.
     */
    private fun scrollToPosition2(position: Int) {
        rvListing.scrollToPosition(position)
        rvListing.layoutManager?.scrollToPosition(position)

        (rvListing.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * Observes three view-model results with the fragment as lifecycle owner. Loading shows the
     * overlay, Failure hides it and opens an error dialog whose retry callback is empty, so no
     * request is repeated, and Success hides the overlay.
     */
    private fun observeSellerData() {
        viewModel.apply {
            copyProduct.observe(this@ProductListingFragment, Observer {
                when (it) {
                    is Result.Loading -> showTorlevelLoading()
                    is Result.Failure -> {
                        hideTorlevelLoading()
                        context?.let { context ->
                            TorlevelDialogUtils.showTorlevelDialog(context,
                                getString(R.string.error_failed_copy_product),
                                it.value,
                                getString(R.string.action_retry),
                                {})
                        }
                    }
                    is Result.Success -> {
                        hideTorlevelLoading()
                        successMessage = getString(R.string.message_copy_product_successfully)
                        success(successMessage)
                        // The new product's id is used both to fetch its draft and to open the
                        // editor on it.
                        val copyProduct = it.value
                        viewModel.fetchSellerProductDraft(copyProduct.productId)
                        context?.let { context ->
                            // request code 1 marks an edit opened from a copied product
                            EditProductActivity.start(context, copyProduct.productId, productStatus,
                                productPosition, 1
                            )
                        }
                    }
                }
            })
            // Success only clears the overlay; the row removal and count refresh run in the
            // callback that onDeleteProduct hands to changeProductArchiveStatus.
            productArchiveStatus.observe(this@ProductListingFragment, Observer {
                when (it) {
                    is Result.Loading -> showTorlevelLoading()
                    is Result.Failure -> {
                        hideTorlevelLoading()
                        context?.let { context ->
                            TorlevelDialogUtils.showTorlevelDialog(context,
                                getString(R.string.error_change_product_status),
                                it.value,
                                getString(R.string.action_retry),
                                {})
                        }
                    }
                    is Result.Success -> {
                        hideTorlevelLoading()
                    }
                }
            })
            // As with archiving, the row removal and sibling refresh happen in the callback that
            // onSetProductStatus passes to changeProductStatus, not here.
            changeProductStatus.observe(this@ProductListingFragment, Observer {
                when (it) {
                    is Result.Loading -> showTorlevelLoading()
                    is Result.Failure -> {
                        hideTorlevelLoading()
                        context?.let { context ->
                            TorlevelDialogUtils.showTorlevelDialog(context,
                                getString(R.string.error_change_product_status),
                                it.value,
                                getString(R.string.action_retry),
                                {})
                        }
                    }
                    is Result.Success -> {
                        hideTorlevelLoading()
                    }
                }
            })
        }
    }

    /**
     * Scrolls only when the target index falls inside the rows loaded so far; with productPosition
     * 12 and 10 rows loaded nothing happens, and with 20 rows it scrolls.
     */
    private fun scrollToSelectedPosition() {
        if (productPosition in 1..adapter.datas.size) {
            scrollToPosition2(productPosition)
        }
    }



    /**
     * Starts with an empty list and wires endless scrolling to rvListing, so that reaching the end
     * calls onLoadMore with the adapter's skip and limit.
     */
    override fun initUI() {
        val layoutManager = LinearLayoutManager(context)
        rvListing.layoutManager = layoutManager

        adapter = ProductListingAdapter(context, ArrayList<Product>())
        adapter.listener = this

        rvListing.adapter = adapter
        adapter.setEndlessScroll(rvListing)
        adapter.setOnLoadMoreListener(this)
    }

    override fun initAction() {
        // Reads the box again, so text that was typed but not submitted becomes the filter on a
        // pull-to-refresh.
        srlListing.setOnRefreshListener {
            searchQuery = edtSearchQuery.text.toString()

            reloadProducts()
        }

        tvAddProduct.onClick {
            context?.let {
                AddProductActivity.start(it)
            }
        }

        btnSearch.onClick {
            searchQuery = edtSearchQuery.text.toString()

            reloadProducts()
        }

        edtSearchQuery.apply {
            setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = edtSearchQuery.text.toString()
                    reloadProducts()

                    true
                } else false
            }

            // Clearing the box reloads the unfiltered list at once. Any other edit only stores the
            // text, and the next refresh, search or page request applies it.
            onTextChanged {
                if (edtSearchQuery.text.toString() == "") {
                    searchQuery = ""
                    reloadProducts()
                } else {
                    searchQuery = edtSearchQuery.text.toString()
                }
            }
        }

        // Styles the "all" card as selected and the VIP card as unselected, then turns off the VIP
        // filter and refetches from the first page.
        cvViewAllProducts.onClick {
            cvViewAllProducts.also {
                it.strokeColor = context?.resources?.getColor(R.color.colorPurpleTwo) ?: Color.MAGENTA
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_purple_two)
            }

            cvViewVipProducts.also {
                it.strokeColor = Color.GRAY
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_white_radius_20)
                it.setBackgroundColor(Color.WHITE)
            }

            tvViewAllProducts.also {
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_purple_two)
                it.setTextColor(Color.WHITE)
            }

            tvViewVipProducts.also {
                it.setBackgroundColor(Color.WHITE)
                it.setTextColor(Color.BLACK)
            }

            vipOnly = false

            adapter.notifyDataSetChanged()
            reloadProducts()
        }

        // Mirror of the "all" handler: the VIP card is selected, isClosedListing becomes true and
        // the list restarts from skip 0.
        cvViewVipProducts.onClick {
            cvViewVipProducts.also {
                it.strokeColor = context?.resources?.getColor(R.color.colorPurpleTwo) ?: Color.MAGENTA
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_purple_two)
            }

            cvViewAllProducts.also {
                it.strokeColor = Color.GRAY
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_white_radius_20)
                it.setBackgroundColor(Color.WHITE)
            }

            tvViewVipProducts.also {
                it.background = context?.resources?.getDrawable(R.drawable.bg_rectangle_purple_two)
                it.setTextColor(Color.WHITE)
            }

            tvViewAllProducts.also {
                it.setBackgroundColor(Color.WHITE)
                it.setTextColor(Color.BLACK)
            }

            vipOnly = true

            adapter.notifyDataSetChanged()
            reloadProducts()
        }
    }

    /**
     * Resets the endless-scroll state, empties the adapter and asks for the first page of 10 rows
     * sorted "latest" with the current search, shop, status and VIP filters. Each call observes a
     * new result from fetchSellerListing. Empty and Failure switch msvListing to the empty or
     * error state, Failure's retry action runs this method again, and Success shows the content
     * and appends the rows.
     */
    fun reloadProducts() {
        adapter.resetEndlessScroll()
        val list = adapter.datas
        if (list.isNotEmpty()) {
            adapter.clear()
        }

        viewModel.fetchSellerListing(
            listingQuery.copy(
                name = searchQuery,
                shops = shopId,
                status = productStatus,
                skip = 0,
                limit = 10,
                sortBy = "latest",
                isClosedListing = vipOnly
            )
        ).observe(this@ProductListingFragment, Observer {
                // Runs for every emission, Loading included, so the pull-to-refresh spinner stops
                // at the first result.
                hideRefreshing()

                when (it) {
                    is Result.Empty -> {
                        msvListing.emptyMultiStateView(
                            getString(R.string.error_product_not_found),
                            resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }

                    is Result.Failure -> {
                        msvListing.errorMultiStateView(
                            message = it.value,
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to {
                                reloadProducts()
                            }
                        )
                    }

                    is Result.Loading -> {

                    }

                    is Result.Success -> {
                        msvListing.contentMultiStateView()
                        addProducts(it.value)
                    }
                }
            })
    }

    /**
     * Public entry that performs the same reset and first-page fetch as reloadProducts.
     */
    fun refreshProducts() {
        reloadProducts()
    }

    /**
     * Forwards the adapter's nullable skip and limit unchanged to loadProducts.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadProducts(skip, limit)
    }

    /**
     * Puts the footer back into its error state and then requests the same page again.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
        loadProducts(skip, limit)
    }

    /**
     * Fetches a later page with the same filters as reloadProducts but with the adapter's skip and
     * limit, and both branches build and handle it identically. Loading shows the footer spinner,
     * Empty calls finishLoadMore, Success hides the footer and appends the rows, and Failure shows
     * the footer error.
     */
    private fun loadProducts(skip: Int?, take: Int?) {
        if (preferenceManager.getBoolean("is_logged_in")) {
            viewModel.fetchSellerListing(
                listingQuery.copy(
                    name = searchQuery,
                    shops = shopId,
                    status = productStatus,
                    skip = skip,
                    limit = take,
                    sortBy = "latest",
                    isClosedListing = vipOnly
                )
            ).observe(this@ProductListingFragment, Observer {
                    hideRefreshing()

                    when (it) {
                        is Result.Loading -> {
                            adapter.showLoadMoreLoading()
                        }
                        is Result.Empty -> {
                            adapter.finishLoadMore()
                        }
                        is Result.Success -> {
                            adapter.hideLoadMoreLoading()
                            addProducts(it.value)
                        }
                        is Result.Failure -> {
                            adapter.showLoadMoreError()
                        }
                    }
                })
        } else {
            viewModel.fetchSellerListing(
                listingQuery.copy(
                    name = searchQuery,
                    shops = shopId,
                    status = productStatus,
                    skip = skip,
                    limit = take,
                    sortBy = "latest",
                    isClosedListing = vipOnly
                )
            ).observe(this@ProductListingFragment, Observer {
                    hideRefreshing()

                    when (it) {
                        is Result.Loading -> {
                            adapter.showLoadMoreLoading()
                        }
                        is Result.Empty -> {
                            adapter.finishLoadMore()
                        }
                        is Result.Success -> {
                            adapter.hideLoadMoreLoading()
                            addProducts(it.value)
                        }
                        is Result.Failure -> {
                            adapter.showLoadMoreError()
                        }
                    }
                })
        }
    }

    /**
     * Merges a page into the adapter and then tries the one automatic scroll. For example, with
     * productPosition 15, a first page of 10 rows fails the 1..10 check and the flag stays false;
     * after a second page brings 20 rows, the check passes, the flag flips and the list scrolls to
     * row 15.
     */
    private fun addProducts(data: List<Product>) {
        adapter.addOrUpdate(data)
        // The scroll is applied once, on the first page that brings the target row into the list.
        if (!productPositionReached && productPosition in 1..adapter.datas.size) {
            productPositionReached = true
            scrollToSelectedPosition()
        }
    }

    /**
     * Touches the spinner only while it is showing, so emissions from non-refresh loads leave it
     * alone.
     */
    private fun hideRefreshing() {
        if (srlListing.isRefreshing) {
            srlListing.isRefreshing = false
        }
    }

    /**
     * Builds a custom copy dialog from layout_dialog_copy_product. The message and negative button
     * are made visible only when they are given. The window wraps its content, is centred and sits
     * on a transparent background inset by 60 pixels on every side, and an outside touch never
     * cancels it, whatever the cancelable argument is.
     */
    private fun showCopyProductDialog(
        context: Context,
        title: String? = null,
        message: String?,
        productName: String,
        positive: String,
        positiveListener: (() -> Unit)?,
        negative: String? = null,
        negativeListener: (() -> Unit)? = null,
        cancelable: Boolean = true, messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL) {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.layout_dialog_copy_product,
            null
        )
        view.findViewById<TextView>(R.id.tvTitle)
            .text = title
        view.findViewById<MaterialButton>(R.id.btnPositive)
            .text = positive
        message?.let {
            view.findViewById<TextView>(R.id.tvMessage).visible()
            view.findViewById<TextView>(R.id.tvMessage)
                .text = message
            view.findViewById<TextView>(R.id.tvMessage).gravity =
                messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(R.id.btnNegative).visible()
            view.findViewById<MaterialButton>(R.id.btnNegative)
                .text = negative
        }
        val alertDialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
        alertDialog.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        alertDialog.window?.setGravity(Gravity.CENTER)
        val arg = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(arg)
        alertDialog.setCancelable(cancelable)
        alertDialog.setCanceledOnTouchOutside(false)
        // Prefills the original name; the error label starts visible only when that name is empty.
        view.findViewById<EditText>(R.id.edtCopyProduct).setText(productName)
        if (productName == emptyString()) {
            view.findViewById<TextView>(R.id.tvErrorProductName).visible()
        } else {
            view.findViewById<TextView>(R.id.tvErrorProductName).gone()
        }
        alertDialog.show()
        // Any edit hides the error label and shows the input's end icon again.
        view.findViewById<EditText>(R.id.edtCopyProduct).onTextChanged {
            view.findViewById<TextView>(R.id.tvErrorProductName).gone()
            view.findViewById<TextInputLayout>(R.id.tilCopyProduct).isEndIconVisible =
                true
        }
        view.findViewById<ImageButton>(R.id.btnClose).onClick {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
        // Stores the typed text in copyProductName before calling positiveListener, because
        // onCopyProduct's callback reads that field. When the text is non-empty the dialog closes,
        // the callback runs and the field is cleared; when it is empty the error label appears and
        // the dialog stays open.
        view.findViewById<MaterialButton>(R.id.btnPositive).onClick {
            copyProductName = view.findViewById<TextInputLayout>(R.id.tilCopyProduct)
                .editText?.text.toString()
            if (copyProductName != "") {
                alertDialog.dismiss()
                positiveListener?.invoke()
                view.findViewById<TextView>(R.id.tvErrorProductName).gone()
                view.findViewById<EditText>(R.id.edtCopyProduct).setText("")
            } else {
                view.findViewById<TextView>(R.id.tvErrorProductName).visible()
            }
        }
        view.findViewById<MaterialButton>(R.id.btnNegative).onClick {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * Opens the seller detail screen using only the product id; the other row values are not used.
     */
    override fun onProductItemClick(
        it: View,
        productId: String,
        productStatus: Int,
        productPosition: Int,
        productMinQty: Int,
        productName: String,
        productImage: String,
        productSku: String
    ) {
        context?.let { context ->
            SellerDetailProductActivity.start(context, productId)
        }
    }

    /**
     * Opens the option dialog only when an option listener has been set and the fragment still has
     * a context; the dialog reports the chosen action back through that listener.
     */
    override fun onProductOptionsClick(
        it: View,
        productId: String,
        productStatus: Int,
        productPosition: Int,
        productMinQty: Int,
        productName: String,
        productImage: String,
        productPrice: Double,
        productSku: String
    ) {
        if (this::productOptionListener.isInitialized && context != null) {
            showProductOptionDialog(
                productId, productStatus, productPosition, productMinQty, productName, productImage,
                productPrice, productSku, productOptionListener
            )
        }
    }

    /**
     * Loading shows the overlay, Failure shows a fixed sharing-error dialog, and Success hands the
     * URL to shareProduct.
     */
    private fun initialShareRequest(productId: String, productName: String, productPrice: Double) {
        shareViewModel.fetchProductShareUrl(productId).observe(this@ProductListingFragment, Observer {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    context?.let { context ->
                        TorlevelDialogUtils.showTorlevelDialog(context,
                            getString(R.string.label_error_ocurred),
                            getString(R.string.error_get_sharing_url),
                            getString(R.string.action_ok),
                            {})
                    }
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    shareProduct(it.value, productName, productPrice)
                }
            }
        })
    }

    /**
     * Fills the same string resource twice, once with the URL and once with an empty string in its
     * place. The price is truncated to Int before currency formatting, so 15999.9 becomes 15999.
     * Anko's share receives the version with the URL as the text and the version without it as the
     * subject.
     */
    private fun shareProduct(shareUrl: String, productName: String, productPrice: Double) {
        context?.let {
            val shareDescription =
                String.format(getString(R.string.label_content_share_a_product), productName, productPrice.toInt().toFormattedCurrencyNumber(), shareUrl)
            val shareDescriptionWithoutUrl =
                getString(R.string.label_content_share_a_product, productName, productPrice.toInt().toFormattedCurrencyNumber(), emptyString())

            it.share(shareDescription, shareDescriptionWithoutUrl)
        }
    }

    /**
     * The analytics event is logged as soon as the URL request starts, whether or not sharing
     * later succeeds.
     */
    override fun onShareProduct(productId: String, productName: String, productPrice: Double) {
        initialShareRequest(productId, productName, productPrice)
        TorlevelAnalytics.logProductDetailShareEvent(productId, productName)
    }

    /**
     * Opens the editor with the row's id, status, position and minimum quantity.
     */
    override fun onEditProduct(productId: String, productStatus: Int, productPosition: Int, productMinQty: Int) {
        context?.let {
            EditProductActivity.start(it, productId, productStatus, productPosition, productMinQty
            )
        }
    }

    /**
     * Opens the detail screen by id; productStatus is not used.
     */
    override fun onViewProduct(productId: String, productStatus: Int) {
        SellerDetailProductActivity.start(context, productId)
    }

    /**
     * After the status change succeeds, the product belongs to the other list. A published list
     * therefore refreshes the unpublished sibling, and any other status refreshes the published
     * one; counts refresh in both cases. The row is then removed at the position given by the
     * caller.
     */
    override fun onSetProductStatus(productId: String, productPosition: Int) {
        viewModel.changeProductStatus(productId) {
            if (productStatus == ProductStatus.PUBLISHED.type) {
                productCountChangeListener.apply {
                    refreshProductCount()
                    refreshUnpublishedList()
                }
            } else {
                productCountChangeListener.apply {
                    refreshProductCount()
                    refreshPublishedList()
                }
            }

            adapter.remove(productPosition)
        }
    }

    /**
     * Asks for confirmation first; only after the archive request succeeds is the row removed and
     * the count refreshed.
     */
    override fun onDeleteProduct(productId: String, productName: String, productPosition: Int) {
        context?.let {
            TorlevelDialogUtils.showTorlevelDialog(it, getString(R.string.title_delete_produk), String.format(getString(R.string.message_delete_product), productName),
                getString(R.string.action_delete), {
                    viewModel.changeProductArchiveStatus(productId) {
                        adapter.remove(productPosition)
                        productCountChangeListener.refreshProductCount()
                    }
                }, getString(R.string.action_cancel))
        }
    }

    /**
     * Prefills the dialog with the original name. When it is confirmed, copyProductName already
     * holds the new name, the copy request is posted with the original id, and the list reloads in
     * the request callback.
     */
    override fun onCopyProduct(productId: String, productName: String) {
        context?.let {
            showCopyProductDialog(it, null, null, productName,
                getString(R.string.action_copy_product), {
                    if (copyProductName != "") {
                        viewModel.postCopyProduct(CopyProductRequest(productId, copyProductName)) {
                            reloadProducts()
                        }
                    }
                }, null, {})
        }
    }

    /**
     * The option listener is the new fragment itself, while the count listener comes from the
     * caller. The status goes into the arguments that initIntent reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(productQuery: ListingProductQuery, productStatus: Int, productCountChangeListener: ProductCountChange.ProductCountChangeListener) =
            ProductListingFragment().apply {
                setProductOptionListener(this)
                setProductCountChangeListener(productCountChangeListener)

                arguments = Bundle().apply {
                    putParcelable("search_query", productQuery)
                    putInt("product_status", productStatus)
                }
            }
    }

    /**
     * Must be called before any status change, delete or update event reaches this fragment;
     * newInstance does this.
     */
    fun setProductCountChangeListener(productCountChangeListener: ProductCountChange.ProductCountChangeListener) {
        this.productCountChangeListener = productCountChangeListener
    }

    fun setProductOptionListener(optionListener: ProductOptionDialogFragment.OnProductOptionListener) {
        this.productOptionListener = optionListener
    }

    /**
     * Subscribes to two event types from the shared bus and delivers them on the main thread
     * because both handlers touch the adapter. An update event patches one row in place, and an
     * add event triggers a full reload.
     */
    private fun subscribeEvents() {
        val productUpdate = RxEventBus.publisher
            .filter { it is ProductUpdateEvent }
            .map { it as ProductUpdateEvent }

        disposables.add(productUpdate
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Drops events whose position is outside the loaded rows, so neither the patch nor
                // notifyItemChanged runs; position 5 with 5 rows is ignored.
                if (it.position >= adapter.datas.size || 0 > it.position) return@subscribe

                adapter.datas.getOrNull(it.position)?.let { adapterItem ->
                    adapterItem.name = it.addProduct.productName.orEmpty()
                    // The price range comes from the variants, and 0.0 is used when there are
                    // none; variants priced 12000 and 9500 give a minimum of 9500 and a maximum of
                    // 12000.
                    adapterItem.priceMin =
                        it.addProduct.variants
                            .minByOrNull { it.variantPrice }?.variantPrice
                                ?: 0.0
                    adapterItem.priceMax =
                        it.addProduct.variants
                            .maxByOrNull { it.variantPrice }?.variantPrice
                                ?: 0.0
                    adapterItem.isClosedListing = it.addProduct.isClosedListing
                    adapterItem.sku = it.addProduct.productSku

                    val imageCollection = ArrayList<Asset>()

                    run images@{
                        it.addProduct.images.forEachIndexed { _, asset ->
                            imageCollection.getOrNull(0)?.let {
                                imageCollection.add(0, asset)

                                adapterItem.images = asset.url?.map { it.toString() }
                                        ?: adapterItem.images

                                return@images
                            }
                        }
                    }

                    // Derives the edited product's status from its active flag so it can be
                    // compared with this list's status.
                    val productTypeData = if (it.addProduct.isProductActive) {
                        ProductStatus.PUBLISHED.type
                    } else {
                        ProductStatus.UNPUBLISHED.type
                    }

                    // When the edit moved the product to the other status, the matching sibling
                    // list and the counts refresh, while the row here is still patched. For
                    // example, a published list whose edited product became inactive refreshes the
                    // unpublished list.
                    if (productStatus != productTypeData) {
                        if (productTypeData == ProductStatus.PUBLISHED.type) {
                            productCountChangeListener.refreshPublishedList()
                        } else {
                            productCountChangeListener.refreshUnpublishedList()
                        }
                        productCountChangeListener.refreshProductCount()
                    }
                }

                // Rebinds only the edited row instead of reloading the page.
                adapter.notifyItemChanged(it.position)
            })

        val productAdded = RxEventBus.publisher
            .filter { it is ProductAddedEvent }
            .map { it as ProductAddedEvent }

        disposables.add(productAdded
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any added product restarts the list from the first page so that it appears under
                // the "latest" sort.
                reloadProducts()
            })
    }

    /**
     * Ends the bus subscriptions before the fragment goes away, because their handlers reference
     * the adapter and the count listener.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }

        super.onDestroy()
    }

    /**
     * Unlike addProducts, this ignores productPositionReached, so every resume jumps back to the
     * intent's row again when it is already loaded.
     */
    override fun onResume() {
        super.onResume()
        scrollToSelectedPosition()
    }
}
