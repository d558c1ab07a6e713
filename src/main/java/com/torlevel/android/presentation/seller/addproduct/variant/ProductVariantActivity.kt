/*
 * Lets a seller view and manage the variant list of a product, with a Groupie adapter whose rows
 * mirror the `variants` list index for index. The screen has two modes, chosen by whether a
 * product id came in the launching intent. With an id, the tiering-price flag is read and changed
 * through SellerViewModel and the save button is hidden. Without one, every change stays local and
 * goes back to the caller through setResultAndFinish. Adding, editing and pricing happen in other
 * activities whose results come back through onActivityResult, which patches both the adapter and
 * the list and then refreshes the empty state.
 */
package com.torlevel.android.presentation.seller.addproduct.variant

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.catalog.product.model.UseTieringPrice
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.AddProductTieringPriceActivity
import com.torlevel.android.presentation.seller.addproduct.ProductAddTieringPrice
import com.torlevel.android.presentation.seller.addproduct.VariantAddProduct
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.safelyRemoveGroup
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_product_varaint.*

import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

/**
 * Matched against the request code in onActivityResult, where a result stores the returned tiering
 * prices and rebuilds every variant row.
 */
private const val NORMAL_TIERING_REQ_CODE = 8000
/**
 * Matched in onActivityResult, where a result first asks the view model to reload the product
 * draft and then rebuilds the rows.
 */
private const val NORMAL_EDIT_TIERING_REQ_CODE = 8001

/**
 * Implements VariantClickListener so each ProductVariantItem can report a tap, with its position,
 * back to this screen.
 */
class ProductVariantActivity : BaseActivity(), ProductVariantItem.VariantClickListener {

    private var variant: VariantAddProduct? = null
    private var addProduct: AddProduct? = null
    /**
     * Copied from addProduct.isManageStock in initUI and only forwarded to AddVariantActivity.
     */
    private var isEditable = false
    /**
     * Mirrors the switch. It comes from addProduct, or from the view model in product mode, and is
     * forwarded to child screens and returned as use_tiering_price.
     */
    private var useTieringPrice = false
    /**
     * Together with minPrice, replaced by a tiering-price result and returned under max_price and
     * min_price.
     */
    private var maxPrice: Double = 0.0
    private var minPrice: Double = 0.0
    private val adapter = GroupAdapter<ViewHolder>()
    private val viewModel by viewModel<SellerViewModel>()
    private var defaultProduct: AddProduct? = AddProduct()
    /**
     * Keeps 10000.0 when addProduct has no productPrice or its first value is null, and is passed
     * on to the add-variant and tiering screens.
     */
    private var maxPriceLimit = 10000.0
    /**
     * Must stay in the same order as the adapter's groups, because result positions index both.
     */
    private val variants: MutableList<VariantAddProduct> = mutableListOf()
    private var tieringPrices: MutableList<ProductAddTieringPrice> = mutableListOf()
    /**
     * An empty value means no product exists yet; hasProductId and the direct emptyString
     * comparisons both use it to pick the mode.
     */
    private var productId: String = emptyString()
    /**
     * Taken from the second value of productPrice, defaulting to 1, and used only by the
     * no-product tiering path.
     */
    private var minimumOrder: Int = 1
    private var productStatus = ProductStatus.PUBLISHED.type
    /**
     * Read from the product_min_qty extra with a default of 1, so startNew launches get 1.
     */
    private var minQty: Int = 1

    override val layoutResource = R.layout.activity_product_varaint

    override fun initAction(): Unit = with(this) {
        btnSave.click {
            // Only the no-product mode returns a result here; in product mode the button is also
            // hidden by initUI.
            if (!hasProductId()) setResultAndFinish()
        }
        switchUseTieringPrice.click {
            // In product mode the toggle is sent to the view model and the screen restarts.
            // Otherwise the flag is stored on both the field and addProduct, so it is returned on
            // save and forwarded to child screens.
            if (productId != emptyString()) {
                applyTieringPriceToggle()
            } else {
                if (switchUseTieringPrice.isChecked) {
                    useTieringPrice = true
                    addProduct?.useTieringPrice = true
                    btnAddTieringPrice.show()
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this,
                        title = "Berhasil",
                        message = "Simpan atau tambah harga bertingkat untuk update data, ",
                        positive = getString(R.string.action_ok),
                        positiveListener = {}
                    )
                } else {
                    useTieringPrice = false
                    addProduct?.useTieringPrice = false
                    btnAddTieringPrice.gone()
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this,
                        title = "Berhasil",
                        message = "Simpan untuk update data, ",
                        positive = getString(R.string.action_ok),
                        positiveListener = {}
                    )
                }
            }

        }

        btnAddTieringPrice.click {
            // Passes the `variant` field and position 0; the mode decides which launcher
            // openTieringPriceActivity uses.
            openTieringPriceActivity(variant, 0, addProduct)
        }

        // Swallows drag gestures so the switch only toggles on a click
        switchUseTieringPrice.setOnTouchListener { view, event ->
            isMoveAction(view, event)
        }
    }

    /**
     * Keys match those put by start and startNew. startNew sends only add_product, so productId
     * falls back to an empty string.
     */
    override fun initIntent() {
        intent?.let {
            addProduct = it.getParcelableExtra("add_product")
            productId = it.getStringExtra("product_id") ?: emptyString()
            minQty = it.getIntExtra("product_min_qty", 1)
        }
    }

    override fun initProcess() {
        // In product mode the switch state arrives through the observer; otherwise the switch
        // shows the local flag.
        if (productId != emptyString()) {
            initObserver()
        } else {
            switchUseTieringPrice.isChecked = useTieringPrice
        }
        updateEmptyState()

    }

    override fun initUI() {
        // The result of this fetch is delivered to handleProductResult through the observer
        // registered in initProcess.
        if (productId != emptyString()) viewModel.fetchUseTieringPrice(productId)
        setupToolbar(
            toolbar,
            getString(R.string.title_product_variant),
            true
        )

        with(rv_variants) {
            layoutManager = LinearLayoutManager(this@ProductVariantActivity)
            adapter = this@ProductVariantActivity.adapter
        }

        addProduct?.let { addProduct ->
            addProduct.productPrice?.let { maxPriceLimit = it.first ?: 10000.0 }
            addProduct.productPrice?.let { minimumOrder = it.second ?: 1 }
            isEditable = addProduct.isManageStock
            useTieringPrice = addProduct.useTieringPrice
            tieringPrices = addProduct.productTieringPrice as MutableList<ProductAddTieringPrice>
            maxPrice = addProduct.maxPrice
            minPrice = addProduct.minPrice

            if (addProduct.variants.isNotEmpty()) {
                // Variants are appended and then wrapped in rows in the same order, so list index
                // and adapter position match from the start.
                variants += addProduct.variants
                variants.forEach { variant ->
                    adapter.add(ProductVariantItem(variant, this@ProductVariantActivity, addProduct))
                }
            }
        }

        if (useTieringPrice) btnAddTieringPrice.show() else btnAddTieringPrice.gone()

        // Product mode hides save, and the save click is also ignored there.
        if (hasProductId()) btnSave.gone() else btnSave.show()



    }

    override fun initLib() {}

    companion object {
        /**
         * Product-mode launcher; both launchers use request code 6617, and only this one sends the
         * product id and minimum quantity.
         */
        fun start(context: Activity, addProduct: AddProduct?, productId: String, minQty: Int) {
            context.startActivityForResult<ProductVariantActivity>(
                6617,
                "add_product" to addProduct,
                "product_id" to productId,
                "product_min_qty" to minQty
            )
        }

        fun startNew(context: Activity, addProduct: AddProduct?) {
            context.startActivityForResult<ProductVariantActivity>(
                6617,
                "add_product" to addProduct
            )
        }
    }

    /**
     * Picks the AddVariantActivity entry for the current mode. The position is passed along, and
     * the 7612 branch reads tab_position to choose the row it replaces.
     */
    override fun onVariantClick(variant: VariantAddProduct, position: Int) {
        if (hasProductId()) {
            AddVariantActivity.startEditVariant(
                this,
                variant,
                position,
                productId,
                variants.size,
                minQty,
                isEditable,
                useTieringPrice
            )
        } else {
            AddVariantActivity.startEditVariantNoProduct(
                this,
                variant,
                position,
                minQty,
                isEditable,
                useTieringPrice
            )
        }
    }

    /**
     * The outer `when` matches the result code. Request codes are only checked for RESULT_OK,
     * while 7613 is treated as a result code whatever request produced it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // A new variant is inserted at index 0 in both the adapter and the list.
                    // Building the row requires addProduct to be non-null.
                    7611 -> {
                        data?.let {
                            adapter.add(
                                0,
                                ProductVariantItem(
                                    it.getParcelableExtra<VariantAddProduct>("variant")!!,
                                    this,
                                    addProduct!!
                                )
                            )
                            variants.add(0, it.getParcelableExtra<VariantAddProduct>("variant")!!)
                            // Enables save once the list is no longer empty.
                            updateSaveButton()
                        }
                    }

                    // Replaces the row at tab_position in place. For example, with 4 variants and
                    // position 2, row 2 is removed and re-added at 2, so the size stays 4.
                    7612 -> {
                        data?.let {
                            val position = it.getIntExtra("tab_position", 0)
                            adapter.safelyRemoveGroup(position)
                            adapter.add(
                                position,
                                ProductVariantItem(
                                    it.getParcelableExtra<VariantAddProduct>("variant")!!,
                                    this,
                                    addProduct!!
                                )
                            )
                            variants.removeAt(position)
                            variants.add(position, it.getParcelableExtra<VariantAddProduct>("variant")!!)
                        }
                    }

                    NORMAL_TIERING_REQ_CODE -> {
                        // Every row is rebuilt from `variants` so each one gets the updated
                        // addProduct.
                        adapter.clear()
                        if (data != null) {
                            // Missing price extras fall back to 0.0.
                            maxPrice = data.getDoubleExtra("max_price", 0.0)
                            minPrice = data.getDoubleExtra("min_price", 0.0)
                            val ts =
                                data.getParcelableArrayListExtra<ProductAddTieringPrice>("product_tiering_price")!!
                            tieringPrices = ts
                        }

                        addProduct?.let {
                            it.productPrice?.let { maxPriceLimit = it.first ?: 10000.0 }
                            it.useTieringPrice = it.useTieringPrice
                            it.maxPrice = maxPrice
                            it.minPrice = minPrice
                            it.productTieringPrice = tieringPrices
                        }
                        variants.forEach { variant ->
                            adapter.add(
                                ProductVariantItem(
                                    variant,
                                    this,
                                    addProduct!!
                                )
                            )
                        }
                    }

                    NORMAL_EDIT_TIERING_REQ_CODE -> {
                        // Asks the view model to reload the draft; the rows are then rebuilt from
                        // the local list.
                        refreshVariants()
                        adapter.clear()

                        addProduct?.let {
                            if (data != null) {
                                // Here the returned prices are written onto addProduct, not onto
                                // the maxPrice and minPrice fields.
                                it.maxPrice = data.getDoubleExtra("max_price", 0.0)
                                it.minPrice = data.getDoubleExtra("min_price", 0.0)
                                val ts =
                                    data.getParcelableArrayListExtra<ProductAddTieringPrice>("product_tiering_price")!!
                                it.productTieringPrice = ts
                            }
                        }
                        variants.forEach { variant ->
                            adapter.add(
                                ProductVariantItem(
                                    variant,
                                    this,
                                    addProduct!!
                                )
                            )
                        }
                    }
                }
            }

            // A deleted variant is reported through its own result code
            7613 -> {
                // Removes the same index from the adapter and the list. updateSaveButton disables
                // save when the last variant is gone.
                data?.let {
                    val position = it.getIntExtra("tab_position", 0)
                    adapter.safelyRemoveGroup(position)
                    variants.removeAt(position)
                    updateSaveButton()
                }
            }


        }
        // Runs after every result, including cancelled ones, so the empty view tracks the
        // adapter's row count.
        updateEmptyState()
    }

    /**
     * With no variants, the screen returns RESULT_CANCELED with an empty product_variants list.
     * Otherwise it finishes with whatever result was set before.
     */
    override fun onBackPressed() {
        if (variants.isEmpty()) {
            val returnIntent = Intent()
            returnIntent.putParcelableArrayListExtra("product_variants", arrayListOf())
            setResult(Activity.RESULT_CANCELED, returnIntent)
        }

        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the menu whose non-home item onOptionsItemSelected treats as "add variant".
        menuInflater.inflate(R.menu.menu_add_primary, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any item other than home opens the add-variant flow for the current mode.
            android.R.id.home -> onBackPressed()
            else -> {


                if (hasProductId()) {
                    AddVariantActivity.startAddVariant(
                        this,
                        maxPriceLimit,
                        productId,
                        variants.size,
                        minQty,
                        isEditable,
                        useTieringPrice
                    )
                } else {
                    AddVariantActivity.startAddVariantNoProduct(
                        this,
                        maxPriceLimit,
                        minQty,
                        isEditable,
                        useTieringPrice
                    )
                }


            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lists are copied into ArrayLists because the parcelable-list extras need that type. All
     * price and flag fields are returned together with the variants.
     */
    private fun setResultAndFinish() {
        val returnIntent = Intent()
        returnIntent.putParcelableArrayListExtra("product_variants", ArrayList(variants))
        returnIntent.putParcelableArrayListExtra("product_tiering_price", ArrayList(tieringPrices))
        returnIntent.putExtra("max_price", maxPrice)
        returnIntent.putExtra("min_price", minPrice)
        returnIntent.putExtra("use_tiering_price", useTieringPrice)

        setResult(Activity.RESULT_OK, returnIntent)
        finishActivity()
    }

    /**
     * Returning true consumes the event, so only ACTION_MOVE is swallowed and taps still reach the
     * switch.
     */
    private fun isMoveAction(view: View, event: MotionEvent) = when (event.actionMasked) {
        MotionEvent.ACTION_MOVE -> true

        else -> false
    }

    /**
     * Loading shows the overlay. Failure hides it and shows a dialog whose retry listener does
     * nothing. Success copies the fetched flag into both the field and the switch.
     */
    private fun handleProductResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {

                hideTorlevelLoading()

                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    message = result.error(),
                    positive = getString(R.string.action_retry),
                    title = getString(R.string.error_get_manage_stock),
                    positiveListener = {})
            }
            is Result.Success -> {
                hideTorlevelLoading()
                useTieringPrice = (result.data() as UseTieringPrice).useTieringPrice
                switchUseTieringPrice.isChecked =
                    (result.data() as UseTieringPrice).useTieringPrice
            }
        }
    }

    private fun initObserver() {
        // The observer is bound to this activity's lifecycle, and null values are skipped.
        viewModel.useTieringPrice.observe(this, Observer {
            it?.let {
                handleProductResult(it)
            }
        })
    }

    private fun hasProductId() = productId.isNotEmpty()

    private fun openTieringPriceActivity(
        variant: VariantAddProduct?,
        position: Int,
        addProduct: AddProduct?
    ) {
        // Product mode passes productId and minQty, while the no-product mode passes minimumOrder
        // and maxPriceLimit; the boolean argument differs between them.
        if (hasProductId()) {
            AddProductTieringPriceActivity.startWithProduct(
                this, addProduct, productId, minQty, useTieringPrice, true,
                variant, position
            )

        } else {
            AddProductTieringPriceActivity.startWithVariant(
                this, addProduct, variant, position, minimumOrder, maxPriceLimit,
                useTieringPrice, false
            )
        }
    }

    /**
     * Requests the change and a fresh fetch, updates the local state, then finishes and restarts
     * with the same intent. The new instance re-reads addProduct from the extras and fetches the
     * flag again in initUI.
     */
    private fun applyTieringPriceToggle() {
        viewModel.changeUseTieringPrice(productId)
        viewModel.fetchUseTieringPrice(productId)
        if (switchUseTieringPrice.isChecked) {
            useTieringPrice = true
            addProduct?.useTieringPrice = true
            btnAddTieringPrice.show()
        } else {
            useTieringPrice = false
            addProduct?.useTieringPrice = false
            btnAddTieringPrice.gone()
        }

        finish()
        startActivity(intent)
    }


    private fun refreshVariants() {
        viewModel.fetchSellerProductDraft(productId)

    }


    /**
     * Checks the adapter count, not `variants`. The empty view's action button starts the same add
     * flow as the menu item.
     */
    private fun updateEmptyState() {
        if (adapter.itemCount > 0) {
            msvVariant.showContent()
        } else {
            msvVariant.showEmpty(
                getString(R.string.error_variant_not_selected),
                resources.getDrawable(R.drawable.ic_img_err_no_order),
                getString(R.string.title_empty_variant),
                getString(R.string.action_add_product_variant) to {
                    if (hasProductId()) {
                        AddVariantActivity.startAddVariant(
                            this,
                            maxPriceLimit,
                            productId,
                            variants.size,
                            minQty,
                            isEditable,
                            useTieringPrice
                        )
                    } else {
                        AddVariantActivity.startAddVariantNoProduct(
                            this,
                            maxPriceLimit,
                            minQty,
                            isEditable,
                            useTieringPrice
                        )
                    }
                })
        }
    }

    /**
     * Save is enabled only while at least one variant exists.
     */
    private fun updateSaveButton() {
        btnSave.isEnabled = variants.isNotEmpty()
    }

}
