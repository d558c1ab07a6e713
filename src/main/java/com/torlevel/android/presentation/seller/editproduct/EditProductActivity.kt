/*
 * Lets a seller edit one existing product. The launch extras give the product id, status, list
 * position and minimum quantity; each time the screen resumes, the product's draft is loaded
 * again. Each loaded draft is shown on screen, rebuilt into an AddProduct that is handed to the
 * per-field edit screens, and broadcast on the event bus with the list position. Status,
 * closed-listing and manage-stock switches only send change requests to SellerViewModel. The
 * switches change state only through the observed results, which also copy the confirmed values
 * into the shared AddProduct. Every result type follows the same pattern: Loading shows the
 * loader, Failure hides it and shows a dialog, Success hides it and applies the data.
 */
package com.torlevel.android.presentation.seller.editproduct

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.catalog.product.model.Attribute
import com.torlevel.android.domain.catalog.product.model.ClosedListingStatus
import com.torlevel.android.domain.catalog.product.model.DraftProduct
import com.torlevel.android.domain.catalog.product.model.DraftProductTieringPrice
import com.torlevel.android.domain.catalog.product.model.DraftVariant
import com.torlevel.android.domain.catalog.product.model.IsManageStock
import com.torlevel.android.domain.catalog.product.model.ProductTieringPrice
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.ProductImageItem
import com.torlevel.android.presentation.seller.addproduct.category.ProductCategoryExploreActivity
import com.torlevel.android.presentation.seller.addproduct.description.ProductDescriptionActivity
import com.torlevel.android.presentation.seller.addproduct.image.ProductImageActivity
import com.torlevel.android.presentation.seller.addproduct.name.ProductNameActivity
import com.torlevel.android.presentation.seller.addproduct.sku.ProductSkuActivity
import com.torlevel.android.presentation.seller.addproduct.spesification.ProductSpesificationActivity
import com.torlevel.android.presentation.seller.addproduct.variant.ProductVariantActivity
import com.torlevel.android.presentation.seller.addproduct.weight.ProductWeightActivity
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.constants.toUnitTypeName
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ProductUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import java.util.Locale
import kotlinx.android.synthetic.main.activity_edit_product.*
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * All view-model results arrive through LiveData observers registered in initObserver, so the
 * handlers below run on the main thread while the activity is at least started. They may be called
 * again for the same result when the activity returns to the foreground.
 */
class EditProductActivity : BaseActivity() {

    /**
     * Shared working copy passed to every edit screen. It starts empty and is replaced in
     * postProductUpdate only when the loaded draft has at least one variant. The switch result
     * handlers then update single fields of it in place.
     */
    private var product: AddProduct? = AddProduct()
    private var tieringPrice: ProductTieringPrice = ProductTieringPrice()

    private val imageAdapter = GroupAdapter<ViewHolder>()

    private val sellerViewModel: SellerViewModel by viewModel()
    /**
     * Set from the required "product_id" extra in initIntent; every fetch and change request below
     * uses it, so it must be filled before initProcess runs.
     */
    private var productId: String = emptyString()
    /**
     * Raw status code; only ProductStatus.PUBLISHED maps to a checked status switch (see
     * isPublished). Updated only by a successful status change.
     */
    private var productStatus: Int = ProductStatus.PUBLISHED.type
    /**
     * Index of this product in the caller's list. It travels with ProductUpdateEvent and is saved
     * to preferences on back, so the caller can tell which row changed.
     */
    private var position: Int = 0
    /**
     * Minimum order quantity handed to the variant screen. It is re-read from the intent extra on
     * each variant click, because draft loads write the latest value back into that extra.
     */
    private var minQty: Int = 1

    private var listingProductQuery: ListingProductQuery = ListingProductQuery()

    private val preferenceManager: PreferenceManager by inject()

    override val layoutResource: Int = R.layout.activity_edit_product

    /**
     * Registers one observer per view-model stream. Both addProduct and updateProduct are observed
     * here, although no call in this class starts either of them.
     */
    private fun initObserver() {
        sellerViewModel.addProduct.observe(this, Observer { result -> onAddProductResult(this, result) })
        sellerViewModel.changeProductStatus.observe(this, Observer { result -> onProductStatusChanged(this, result) })
        sellerViewModel.sellerDetailProduct.observe(this, Observer { result -> onGetProductStatusResult(this, result) })
        sellerViewModel.closedListingStatus.observe(this, Observer { result -> onGetClosedListingStatusResult(this, result) })
        sellerViewModel.changeClosedListingStatus.observe(this, Observer { result -> onChangeClosedListingResult(this, result) })
        sellerViewModel.isManageStock.observe(this, Observer { result -> onGetManageStockResult(this, result) })
        sellerViewModel.changeManageStock.observe(this, Observer { result -> onChangeEditStockResult(this, result) })
        sellerViewModel.sellerProductDraft.observe(this, Observer { result -> onDraftProductLoaded(this, result) })
        sellerViewModel.updateProduct.observe(this, Observer { result -> onChangeMultipleBuyResult(this, result) })
    }

    /**
     * Handles the reply to a closed-listing toggle. The switch and product.isClosedListing take
     * the server's value rather than the tapped state, so both end up matching what the server
     * stored.
     */
    private fun onChangeClosedListingResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_change_closed_listing_status),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()

                // The unchecked cast assumes this stream only ever carries ClosedListingStatus;
                // any other payload would throw ClassCastException here.
                switchClosedListing.isChecked = (result.data as ClosedListingStatus).isStatus
                activity.product?.isClosedListing = switchClosedListing.isChecked
            }
        }
    }

    /**
     * Returning true from onTouch consumes the event, so only ACTION_MOVE is swallowed. Down and
     * up events still reach the switch, so a tap still fires its click listener and sends a change
     * request. Masking with ACTION_MASK strips pointer-index bits, so multi-touch moves are caught
     * too.
     */
    private fun blockProductStatusTouch(v: View, ev: MotionEvent): Boolean {
        // Consumes move events so the switch can't be dragged.
        return ev.action.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
    }

    private fun blockClosedListingTouch(v: View, ev: MotionEvent): Boolean {
        // Consumes move events so the switch can't be dragged.
        return ev.action.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
    }


    private fun blockEditQtyTouch(v: View, ev: MotionEvent): Boolean {
        // Consumes move events so the switch can't be dragged.
        return ev.action.and(MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
    }

    /**
     * Fills the manage-stock switch after a draft load; unlike the change handler it does not
     * write into product, whose isManageStock already came from the draft.
     */
    private fun onGetManageStockResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()

                // On a failed read, the switch falls back to unchecked rather than keeping a stale
                // value.
                switchEditQty.isChecked = false
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_get_manage_stock),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                switchEditQty.isChecked = (result.data as IsManageStock).isManageStock
            }
        }
    }


    /**
     * Handles the reply to a manage-stock toggle, mirroring the confirmed flag into the switch and
     * into product.isManageStock.
     */
    private fun onChangeEditStockResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_change_edit_stock),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                switchEditQty.isChecked = (result.data as IsManageStock).isManageStock
                activity.product?.isManageStock = switchEditQty.isChecked
            }
        }
    }

    /**
     * Runs after each fetchSellerProductDraft call, which happens in onResume. Changes saved on a
     * sub-screen therefore reappear when the user comes back here.
     */
    private fun onDraftProductLoaded(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_change_product_status),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                // Status comes from the intent extra or the last confirmed status change, not from
                // the draft.
                switchProductStatus.isChecked = activity.isPublished(activity.productStatus)
                // Bind the views first and then rebuild and broadcast the shared product. The two
                // follow-up fetches after this also use the draft's own id.
                val draft = result.data as DraftProduct
                activity.bindDraft(draft)
                postProductUpdate(draft)


                // Get status toggle
                sellerViewModel.fetchClosedListingStatus(draft.id)
                // Both follow-up requests report through the same loading dialog, so the loader
                // may be shown and hidden more than once per resume.
                sellerViewModel.fetchIsManageStock(draft.id)
                // Stores the latest minimum quantity in this activity's intent; btnVariant reads
                // it back, so the variant screen gets the draft's value rather than the launch
                // value.
                activity.intent.putExtra("product_min_qty", draft.minQty)
            }
        }
    }

    /**
     * Only handles loading and error display; a successful update changes no state here.
     */
    private fun onChangeMultipleBuyResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_change_product_multiple_buy),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()

            }
        }
    }

    /**
     * On success the screen is closed through finishActivity; on failure it stays open with the
     * error dialog.
     */
    private fun onAddProductResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_add_product),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                activity.finishActivity()
            }
        }
    }

    /**
     * Handles the reply to a status toggle. The new status code is stored so that later draft
     * loads, which never carry status, keep showing it.
     */
    private fun onProductStatusChanged(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_change_product_status),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                // Fully qualified because the util ProductStatus enum imported above has the same
                // simple name as this domain model.
                activity.productStatus =
                    (result.data as com.torlevel.android.domain.catalog.product.model.ProductStatus).status
                switchProductStatus.isChecked = activity.isPublished(activity.productStatus)
                // Keeps the shared product in step with the confirmed status so edit screens
                // opened later see it.
                product?.isProductActive = switchProductStatus.isChecked
            }
        }
    }

    /**
     * Reply to the initial fetchSellerDetailProduct call; its data is not used, only the loader
     * and error dialog.
     */
    private fun onGetProductStatusResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()

                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_get_product_status),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
            }
        }
    }

    /**
     * Fills the closed-listing switch after a draft load. A failed read shows it as unchecked.
     */
    private fun onGetClosedListingStatusResult(activity: EditProductActivity, result: Result<*>?) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()

                switchClosedListing.isChecked = false
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.error_get_closed_listing_status),
                    result.message,
                    activity.getString(R.string.action_retry),
                    {}
                )
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                switchClosedListing.isChecked = (result.data as ClosedListingStatus).isStatus
            }
        }
    }

    /**
     * Maps a status code to the switch state. For example, PUBLISHED.type gives true, while
     * UNPUBLISHED.type and any unknown code give false.
     */
    private fun isPublished(status: Int): Boolean {
        return when (status) {
            ProductStatus.PUBLISHED.type -> {
                true
            }
            ProductStatus.UNPUBLISHED.type -> {
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Rebuilds the shared AddProduct from a loaded draft and posts it with the list position. The
     * first variant's unit price is paired with the minimum quantity as productPrice, and
     * condition type id 1 is taken as the true case. Variants, attributes and tiering prices are
     * each mapped one to one.
     */
    private fun postProductUpdate(data: DraftProduct){

        // A draft with null or no variants leaves product as it was, so the event then carries the
        // previous copy or a new empty one.
        if(!data.variants.isNullOrEmpty()){
            product = AddProduct(
                productName = data.name,
                categoryId = data.categoryId,
                categoryName = data.categoryName,
                images = data.imageFiles,
                productPrice = Pair(first = data.variants[0].unitPrice, second = data.minQty),
                productCondition = Pair(first = data.conditionTypeId == 1, second = data.description),
                productSku = data.sellerParentSku,
                isProductActive = isPublished(productStatus),
                productWeight = Pair(data.dimension.weight, data.unitTypeId),
                variants = data.variants.map(DraftVariant::toVariantAddProduct),
                attributeProducts = data.attributes.map(Attribute::toAttributeAddProduct),
                isMultiple = data.isMultiple,
                maxPrice = data.maxPrice,
                minPrice = data.minPrice,
                useTieringPrice = data.useTieringPrice,
                isManageStock = data.isManageStock,
                productTieringPrice = data.productTieringPrice.map(DraftProductTieringPrice::toProductAddTieringPrice)
            )
        }

        // product is a nullable var, so a non-null snapshot is taken before building the event.
        val p = product ?: AddProduct()
        RxEventBus.post(ProductUpdateEvent(position, p))
    }

    /**
     * Writes the draft into the summary rows. SKU and price rows keep their layout text when the
     * draft has no SKU or no variants.
     */
    private fun bindDraft(data: DraftProduct) {
        product_name.text = data.name
        tvCategoryName.visible()
        tvCategoryName.text = data.categoryFullText

        // Cleared first because this runs on every resume; without it the photo list would grow by
        // the full image set each time.
        imageAdapter.clear()
        for (image: Asset in data.imageFiles) {
            imageAdapter.add(ProductImageItem(image))
        }
        // The photo row is only ever made visible here, never hidden, so an empty image list
        // leaves whatever visibility the layout or an earlier load set.
        if (imageAdapter.itemCount > 0) {
            rvProductPhotos.visible()
        }

        if (data.sellerParentSku.isNotEmpty()) {
            product_sku.text = data.sellerParentSku
        }
        // The price row shows the minimum quantity, not a price; the multiple-buy label is
        // appended in lower case (Locale.ROOT) when the draft allows multiple purchase.
        if (data.isMultiple) {
            if (data.variants.isNotEmpty()) {
                product_price.text = String.format("%s %s %s, %s",
                    getString(R.string.label_min),
                    data.minQty,
                    getString(R.string.label_pcs),
                    getString(R.string.label_multiple_buy).toLowerCase(Locale.ROOT)
                )
            }
        } else {
            if (data.variants.isNotEmpty()) {
                product_price.text =
                    String.format("%s %s %s", getString(R.string.label_min), data.minQty, getString(R.string.label_pcs))
            }
        }

        // Same write-back as in onDraftProductLoaded, so the extra already holds the draft value
        // by the time the switches are fetched.
        intent.putExtra("product_min_qty", data.minQty)

        product_description.text = data.description

        // unitType and weight are never reassigned, despite being declared with var.
        var unitType = data.unitTypeId.toUnitTypeName()
        var weight = data.dimension.weight
        // Whole weights of at least 1 are shown without decimals
        val isWholeNumber = (weight % weight.toInt()) == 0.0
        // Worked cases: 2.0 gives 2.0 % 2 = 0.0, so it shows "2"; 2.5 gives 0.5 and shows "2.5".
        // For 0.5, toInt() is 0 and 0.5 % 0 is NaN, so isWholeNumber is false and "0.5" is shown;
        // this flag also rules such values out on its own.
        val isBetweenZeroAndOne = (weight > 0 && weight < 1)
        val formatWeight = if(isWholeNumber && !isBetweenZeroAndOne) weight.toInt() else weight
        product_weight.text = String.format("%s %s", formatWeight, unitType)

        // Shows the count of all variants in the draft, followed by the registered-variant label.
        totalVariant.text = String.format("%s %s", data.variants.count(), getString(R.string.label_registered_variant))
        if (data.attributes.isEmpty()) {
            product_specification.typeface = Typeface.DEFAULT
            product_specification.text = getString(R.string.hint_product_spesification)
        } else {
            product_specification.typeface = Typeface.DEFAULT_BOLD
            // Counts distinct attribute key ids, not attributes. For example, three attributes
            // with key ids a, a and b show 2.
            product_specification.text =
                String.format(getString(R.string.label_total_selected_attributes), data.attributes.groupingBy { i -> i.attributeKeyId }.eachCount().size)
        }
    }

    /**
     * The touch listeners set at the end are why ClickableViewAccessibility is suppressed. Each
     * edit row opens its own screen with the shared product and productId. Those screens receive
     * product as it is at click time, so a click before the first draft load passes the empty
     * starting copy.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initAction() {
        btnName.onClick {
            ProductNameActivity.start(this, productId, product)
        }
        btnCategory.onClick {
            ProductCategoryExploreActivity.startWithProductId(this, product, productId)
        }
        btnImages.onClick {
            ProductImageActivity.startWithProductId(
                this,
                product,
                productId
            )

        }
        btnSku.onClick {
            ProductSkuActivity.startWithProductId(this, product, productId)


        }
        btnPrice.onClick { ProductMinimumQuantityActivity.start(this, product, productId) }
        btnDescription.onClick {
            ProductDescriptionActivity.startWithProductId(this, product, productId)
        }
        btnSpesification.onClick {
            ProductSpesificationActivity.start(
                this,
                product,
                productId
            )

        }
        btnWeight.onClick {
            ProductWeightActivity.startWithProduct(
                this,
                product,
                productId
            )
        }
        btnVariant.onClick {
            // Read at click time rather than from the field, because draft loads update the intent
            // extra and not this field.
            minQty = intent.getIntExtra("product_min_qty", 1)
            ProductVariantActivity.start(this, product, productId, minQty)

        }

        // Switch clicks only request a change. The visible state is then set by the matching
        // result handler from the value the server returns.
        switchProductStatus.onClick {
            sellerViewModel.changeProductStatus(productId) {}

        }
        switchClosedListing.onClick {
            sellerViewModel.changeClosedListingStatus(productId)
        }

        switchEditQty.onClick {
            sellerViewModel.changeIsManageStock(productId)

        }

        // ev is asserted non-null; the platform passes a MotionEvent to onTouch.
        switchProductStatus.setOnTouchListener { v, ev -> blockProductStatusTouch(v, ev!!) }
        switchClosedListing.setOnTouchListener { v, ev -> blockClosedListingTouch(v, ev!!) }
        switchEditQty.setOnTouchListener { v, ev -> blockEditQtyTouch(v, ev!!) }

    }

    /**
     * productId is required: a launch without the "product_id" extra throws at the !! assertion.
     * The other extras fall back to published status, position 0 and minimum quantity 1.
     */
    override fun initIntent() {
        intent?.let { bundle ->
            productId = bundle.getStringExtra("product_id")!!
            productStatus = bundle.getIntExtra("product_status", ProductStatus.PUBLISHED.type)
            position = bundle.getIntExtra("product_position", 0)

            minQty = bundle.getIntExtra("product_min_qty", 1)
        }
    }

    override fun initLib() {

    }

    /**
     * Observers are registered before the first fetch so its Loading state is seen. This needs
     * productId, which initIntent must already have set.
     */
    override fun initProcess() {
        initObserver()
        // The draft itself is fetched in onResume, not here.
        sellerViewModel.fetchSellerDetailProduct(productId)
    }

    override fun initUI() {
        setupToolbar(toolbar, this.getString(R.string.title_edit_product), true)
        // Photos scroll sideways in one row, filled by bindDraft.
        rvProductPhotos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvProductPhotos.adapter = imageAdapter
        switchProductStatus.visible()
        switchClosedListing.visible()
    }

    /**
     * Saves the list position so the calling screen can find this product's row after returning.
     */
    override fun onBackPressed() {
        preferenceManager.putInt("product_position", position)
        super.onBackPressed()
    }

    /**
     * The toolbar's up button goes through onBackPressed so the position is saved there too; the
     * result of super is still returned afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloading on every resume pulls in edits made on any sub-screen opened from here.
     */
    override fun onResume() {
        super.onResume()
        // The result arrives in onDraftProductLoaded, which rebinds every row and re-fetches both
        // switch states.
        sellerViewModel.fetchSellerProductDraft(productId)
    }

    companion object {

        /**
         * Launch helper whose extra keys match those read in initIntent and by the variant button.
         * Values given here are only the starting point until the first draft load.
         */
        fun start(
            context: Context,
            productId: String,
            status: Int,
            position: Int,
            productMinQty: Int
        ) {
            // Anko packs each key-value pair into the intent as a typed extra: the id as a String
            // and the other three as Ints.
            AnkoInternals.internalStartActivity(
                context,
                EditProductActivity::class.java,
                arrayOf(
                    "product_id" to productId,
                    "product_status" to status,
                    "product_position" to position,
                    "product_min_qty" to productMinQty
                )
            )
        }


    }

}
