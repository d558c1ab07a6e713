/*
 * Lets a seller choose specification options for each attribute of a product's category, then
 * either hands the choices back to the calling screen or saves them to an existing product.
 * initIntent fills addProduct and productId, which initProcess then uses to load the category
 * attributes and remember the product's saved attributes. When the attributes arrive, the observer
 * merges the saved ones into the adapter rows as checked options. Tapping a row opens
 * ProductAttributeActivity, and its result (request 6619) replaces that row's options. Save
 * returns the result directly when there is no product id, and otherwise only after
 * SellerViewModel reports a successful update.
 */
package com.torlevel.android.presentation.seller.addproduct.spesification

import android.app.Activity
import android.content.Intent
import android.view.MenuItem

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.domain.catalog.product.model.AttributeOption
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.AttributeAddProduct
import com.torlevel.android.presentation.seller.addproduct.adapter.ProductAttributeAdapter
import com.torlevel.android.util.convertToAttributeAddProduct
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_product_spesification.*

import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject

import unnamed.TorlevelDialogUtils

class ProductSpesificationActivity: BaseActivity(),
    ProductAttributeAdapter.OnProductAttributeListener {

    companion object {
        /**
         * Passing a product id makes Save go through sellerViewModel.updateProduct before
         * returning a result under request code 6618.
         */
        fun start(context: Activity, addProduct: AddProduct?, productId: String) {
            context.startActivityForResult<ProductSpesificationActivity>(
                6618,
                "add_product" to addProduct,
                "product_id" to productId
            )
        }

        /**
         * Leaves productId empty, so Save returns the selection at once without any update call.
         */
        fun startWithProduct(context: Activity, addProduct: AddProduct?) {
            context.startActivityForResult<ProductSpesificationActivity>(
                6618,
                "add_product" to addProduct
            )
        }
    }

    private var addProduct: AddProduct? = null
    /**
     * Saved attributes from addProduct, held until the category attributes load so mergeAttributes
     * can pre-check them; stays null when the product has none.
     */
    private var selectedAttributes: List<AttributeAddProduct>? = null

    override val layoutResource: Int = R.layout.activity_product_spesification

    private val sellerViewModel: SellerViewModel by inject()

    /**
     * Sent unchanged as the third argument of every updateProduct call.
     */
    private val attributeKeys = mutableListOf(
        "attributes"
    )

    private var productId: String = emptyString()

    /**
     * Chooses between the update path and the local-return path in the Save handler.
     */
    private fun hasProductId(): Boolean = productId.isNotEmpty()

    private val productViewModel: ProductViewModel by inject()

    private val productAttributeAdapter: ProductAttributeAdapter by lazy {
        ProductAttributeAdapter(this)
    }

    private fun initObserver() {
        productViewModel.categoryAttributes.observe(this) {
            when (it) {
                is Result.Loading -> {
                    msvSpesification.showLoadingState()
                }
                is Result.Empty -> {
                    msvSpesification.showEmptyState(
                        message = getString(R.string.error_attribute_not_found),
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                    )
                }
                is Result.Failure -> {
                    // Retry reloads with the same category id that initProcess loaded with, which
                    // is only reached when that id is non-empty.
                    msvSpesification.showErrorState(
                        getString(R.string.error_get_attribute),
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = getString(R.string.action_retry) to { loadAttributes(addProduct?.categoryId!!) }
                    )
                }
                is Result.Success -> {
                    // A successful but empty list gets the same empty screen as Result.Empty, so
                    // the adapter stays empty and Save collects nothing.
                    if (it.data.isEmpty()) {
                        msvSpesification.showEmptyState(
                            message = getString(R.string.error_attribute_not_found),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    } else {
                        msvSpesification.showContentState()
                        mergeAttributes(it.data)
                    }
                }
            }
        }

        // Drives the Save flow when a product id exists: the loading overlay covers the request,
        // and the result is returned only on success.
        sellerViewModel.updateProduct.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()

                    // The positive button has an empty listener, so the screen stays open with its
                    // selections and the user can press Save again.
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        title = getString(R.string.error_failed_to_change_spesification),
                        message = it.message,
                        positive = getString(R.string.action_retry),
                        positiveListener = {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    saveAndFinish()
                }
            }
        }
    }

    private fun loadAttributes(categoryId: String) {
        productViewModel.loadCategoryAttributes(categoryId)
    }

    /**
     * Adds the loaded rows, then for each saved attribute scans every row and option. An option is
     * checked when key, value type and option id all match, e.g. saved (key 3, type 2, option 7)
     * adds option 7 to the row with key 3 and type 2. The added copy carries the saved record's
     * id.
     */
    private fun mergeAttributes(productCategoryAttributes: List<ProductCategoryAttribute>) {
        productAttributeAdapter.addOrUpdate(productCategoryAttributes)

        selectedAttributes?.forEach { attribute ->
            productAttributeAdapter.datas.forEachIndexed { index, productAttribute ->
                productAttribute.attributeOptionsList.forEach { option ->
                    if (
                        attribute.attributeKey == productAttribute.attributeKeyId &&
                        attribute.attributeValueType == productAttribute.attributeTypeId &&
                        attribute.attributeValueOption == option.id
                    ) {
                        productAttributeAdapter.datas[index].selectedAttributeOptionList.add(
                            option.copy(
                                isChecked = true,
                                selectedAttributeId = attribute.id
                            )
                        )
                    }
                }

                // Keeps each row's selected options in ascending id order, the same order
                // onActivityResult produces.
                if (productAttribute.selectedAttributeOptionList.size > 1) {
                    productAttribute.selectedAttributeOptionList.sortBy {
                        (it.id)
                    }
                }
            }

            productAttributeAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Passes the row position so the returned result can be written back into that row; nothing
     * opens while addProduct is null.
     */
    override fun onAttributeClick(data: ProductCategoryAttribute, position: Int) {
        addProduct?.apply {
            ProductAttributeActivity.start(this@ProductSpesificationActivity, data, position, this)
        }
    }

    override fun initAction() {
        initObserver()

        productAttributeAdapter.listener = this

        btnSave.onClick {
            if (hasProductId()) {
                // Builds the new attribute list from the rows that currently have selections.
                addProduct?.let { product ->
                    val attributes = convertToAttributeAddProduct(collectSelectedAttributes()).toMutableList()

                    // Matches each saved attribute to a new entry by key, value type and option. A
                    // match copies the saved id, e.g. saved id 42 with (3, 2, 7) still selected
                    // gives the new (3, 2, 7) entry id 42. Only the first match is updated.
                    for (savedAttribute in product.attributeProducts) {
                        var isFound = false
                        for ((index, value) in attributes.withIndex()) {
                            if (
                                savedAttribute.attributeKey == value.attributeKey &&
                                savedAttribute.attributeValueType == value.attributeValueType &&
                                savedAttribute.attributeValueOption == value.attributeValueOption
                            ) {
                                isFound = true
                                attributes[index].id = savedAttribute.id
                                break
                            }
                        }

                        // previously saved attribute that is no longer selected
                        if (!isFound) {
                            // Keeps only the saved id and fills the remaining five constructor
                            // arguments with zero or empty values.
                            attributes.add(
                                savedAttribute.copy(
                                    savedAttribute.id, 0L, 0, 0L, emptyString(), emptyString()
                                )
                            )
                        }
                    }

                    // Overwrites the product's attributes so toUpdateProduct builds the request
                    // from this merged list.
                    product.attributeProducts = attributes
                    sellerViewModel.updateProduct(
                        productId,
                        product.toUpdateProduct(),
                        attributeKeys
                    )
                }
            } else {
                saveAndFinish()
            }
        }
    }

    /**
     * The returned list holds only rows with at least one selected option, not the merged list
     * built for the update.
     */
    private fun saveAndFinish() {
        val intent = Intent()
        intent.putParcelableArrayListExtra(
            "selected_product_attribute", collectSelectedAttributes()
        )

        setResult(RESULT_OK, intent)
        finishActivity()
    }

    override fun initIntent() {
        intent?.apply {
            addProduct = getParcelableExtra("add_product")
            // A missing extra becomes an empty string, which selects the local-return path on
            // Save.
            productId = getStringExtra("product_id") ?: emptyString()
        }
    }

    override fun initLib() {}

    override fun initProcess() {
        addProduct?.apply {
            // Without a category id nothing is loaded and the error text replaces the state view,
            // so Save returns an empty list.
            if (categoryId.isNullOrEmpty()) {
                msvSpesification.gone()
                tvProductAttributeError.visible()
            } else {
                msvSpesification.visible()
                tvProductAttributeError.gone()
                loadAttributes(categoryId!!)
            }

            // Only a non-empty list is kept, so mergeAttributes skips its matching loop otherwise.
            if (attributeProducts.isNotEmpty()) {
                selectedAttributes = attributeProducts
            }
        }
    }

    /**
     * Rows with no selected option are left out, so the result contains only attributes the seller
     * actually chose.
     */
    private fun collectSelectedAttributes(): ArrayList<ProductCategoryAttribute> {
        return ArrayList<ProductCategoryAttribute>().apply {
            productAttributeAdapter.datas.forEach {
                if (it.selectedAttributeOptionList.isNotEmpty()) {
                    add(it)
                }
            }
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_product_attribute), true)

        rvProductAttribute.apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            adapter = productAttributeAdapter
        }
    }

    /**
     * Home triggers the back action, and the super call still runs and supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results carrying request code 6619, RESULT_OK and non-null data are handled.
        if (requestCode == 6619 && resultCode == RESULT_OK && data != null) {
            data.getParcelableArrayListExtra<AttributeOption>("type_product_attribute")
                .let { selectedOptions ->
                    val position = data.getIntExtra("product_attribute_position", -1)
                    // Replaces the row's whole selection with the returned options rather than
                    // adding to it.
                    productAttributeAdapter.datas[position]
                        .selectedAttributeOptionList = selectedOptions!!.toMutableList()

                    productAttributeAdapter.datas[position].selectedAttributeOptionList.let {
                        if (it.size > 1) {
                            it.sortBy {
                                (it.id)
                            }
                        }
                    }

                    // Redraws just the changed row.
                    productAttributeAdapter.notifyItemChanged(position)
                }
        }
    }
}
