/*
 * Lets a seller pick a product category by drilling through a category tree, then either hands the
 * choice back to the calling screen or saves it onto an existing product. Root categories come
 * from CategoryViewModel. Each drill-down records the chosen category in categoryStack and swaps
 * in a new ProductCategoryFragment listing that category's children, and back navigation unwinds
 * the stack. Picking a category opens a confirmation dialog. A weighted product that changes
 * category goes through ProductWeightActivity first, and its result returns here under request
 * code 6616. When a product id was passed in, SellerViewModel saves the change, and a successful
 * save finishes the screen through returnResult.
 */
package com.torlevel.android.presentation.seller.addproduct.category

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.weight.ProductWeightActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.replaceFragment
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_category_explore.*
import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

/**
 * Receives the category fragment's callbacks for selecting a category, exploring its children and
 * going back to the parent.
 */
class ProductCategoryExploreActivity : BaseActivity(), ProductCategoryFragment.OnProductCategoryListener {
    private val categoryViewModel: CategoryViewModel by viewModel()
    private val sellerViewModel: SellerViewModel by viewModel()
    /**
     * Holds the explored path, where a category explored at level n is kept at index n - 1.
     */
    private var categoryStack = mutableListOf<Category>()
    /**
     * Kept so that unwinding the stack to empty can show the top level again without fetching it
     * again.
     */
    private var rootCategories = mutableListOf<Category>()
    /**
     * Stays empty when opened through start, which makes hasProductId false and means nothing is
     * saved from this screen.
     */
    private var productId = emptyString()
    private var product: AddProduct? = null
    /**
     * Holds the category the product had when the screen opened. returnResult compares against it
     * even after the held product's category has been overwritten.
     */
    private var initialCategoryId: String? = null
    /**
     * Set as soon as a category is tapped, before the user confirms, and not cleared when the
     * dialog is cancelled.
     */
    private var categoryId: String? = null
    private var categoryName: String? = null
    /**
     * Sent with every update. After the weight screen returns, it is replaced by category_id plus
     * dimensions.
     */
    private val requiredFields = mutableListOf("category_id")
    override val layoutResource: Int = R.layout.activity_product_category_explore

    companion object {
        /**
         * Uses request code 6611, which the caller's onActivityResult must match to read the
         * chosen category.
         */
        fun startWithProductId(context: Activity, addProduct: AddProduct?, productId: String) {
            context.startActivityForResult<ProductCategoryExploreActivity>(
                6611,
                "add_product" to addProduct,
                "product_id" to productId
            )
        }

        fun start(context: Activity, addProduct: AddProduct?) {
            context.startActivityForResult<ProductCategoryExploreActivity>(
                6611,
                "add_product" to addProduct
            )
        }
    }

    override fun initLib() {}

    override fun initIntent() {
        intent.let {
            product = it.getParcelableExtra("add_product")
            initialCategoryId = product?.categoryId
            // A missing extra becomes an empty string, so a screen opened through start is treated
            // as having no saved product.
            productId = intent.getStringExtra("product_id") ?: emptyString()
        }
    }

    override fun initUI() {
        setupToolbar(tb_toolbar, getString(R.string.title_product_category), true)
    }

    override fun initAction() {}

    override fun initProcess() {
        initObserver()
        categoryViewModel.fetchCategories()
    }

    /**
     * Only Success has an effect. On Loading or Failure no fragment is shown.
     */
    private fun onCategoriesChanged(result: Result<out Collection<Category>>) {
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> {
                // Replaces any earlier list, so a later emission also resets what an emptied stack
                // returns to.
                rootCategories = result.data.toMutableList()
                showCategories(rootCategories)
            }
            is Result.Failure -> {}
        }
    }

    private fun onProductActionChanged(result: Result<*>?) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                // On failure the screen stays open and the selection is kept, so the user can
                // choose again.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    title = getString(R.string.error_failed_to_change_product_category),
                    message = result.message,
                    positive = getString(R.string.action_retry),
                    positiveListener = {}
                )
            }
            is Result.Success -> {
                hideTorlevelLoading()
                returnResult()
            }
        }
    }

    private fun hasProductId(): Boolean {
        return productId.isNotEmpty()
    }

    /**
     * The result always carries the chosen id and name. For example, a product opened in category
     * A and moved to B gets an empty attribute list, while staying in A copies its attributes
     * across. Weight extras are added only when the product has a weight.
     */
    private fun returnResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("product_category_id", categoryId)
        resultIntent.putExtra("product_category_name", categoryName)
        product?.let {
            if (initialCategoryId != categoryId) {
                resultIntent.putParcelableArrayListExtra(
                    "type_product_attribute",
                    ArrayList()
                )
            } else {
                resultIntent.putParcelableArrayListExtra(
                    "type_product_attribute",
                    ArrayList(it.attributeProducts)
                )
            }
            it.productWeight?.let { weight ->
                resultIntent.putExtra("product_weight", weight.first)
                resultIntent.putExtra("product_weight_unit", weight.second)
                resultIntent.putExtra("min_weight", it.minWeight)
                resultIntent.putExtra("max_weight", it.maxWeight)
            }
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    private fun showCategories(categories: List<Category>) {
        val productCategoryFragment = ProductCategoryFragment.newInstance(categoryStack, categories)
        // The listener is set after construction, so callbacks from the new fragment reach this
        // activity.
        productCategoryFragment.listener = this
        replaceFragment(R.id.containerCategory, productCategoryFragment, false)
    }

    override fun onCategorySelected(category: Category, categoryLevel: Int) {
        categoryId = category.id
        categoryName = category.name
        val title = getString(R.string.title_product_category)
        var message =
            "${String.format(getString(R.string.label_change_category_confirmation), categoryName)}"
        // A missing product or attribute list counts as zero attributes.
        val specSize = product?.attributeProducts?.size ?: 0

        // For example, a product with 3 attributes moving to a different category gets the
        // deletion warning. Re-picking its current category, or having no attributes, gets no
        // warning.
        if (specSize > 0 && product?.categoryId != categoryId) {
            message += "\n${getString(R.string.label_all_product_spesification_deleted_warning)}"
        }
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = title,
            message = message,
            positive = getString(R.string.action_choose),
            positiveListener = {
                product?.let {
                    // When the product is null the dialog's positive action does nothing. A product
                    // without a weight is saved like one that needs no weight change.
                    val weight = it.productWeight
                    // A weighted product moving to another category is confirmed first
                    if (weight != null && weight.first!! > 0.0 && it.categoryId != categoryId) {
                        // The held product is left unchanged here. The save or the result happens
                        // only after ProductWeightActivity returns.
                        showChangeWeightDialog(it)
                    } else if (hasProductId()) {
                        // The category is written onto the held product before the update.
                        // returnResult compares against the category the screen was opened with.
                        it.categoryId = categoryId
                        it.categoryName = categoryName
                        sellerViewModel.updateProduct(
                            productId,
                            it.toUpdateProduct(),
                            requiredFields
                        )
                    } else {
                        returnResult()
                    }
                }
            },
            negative = getString(R.string.action_cancel),
            negativeListener = {}
        )
    }

    private fun showChangeWeightDialog(addProduct: AddProduct) {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_confirmation),
            message = getString(R.string.label_change_product_category_with_weight_confirmation),
            positive = getString(id.co.grosenia.android.R.string.action_yes),
            positiveListener = {
                addProduct.let {
                    // A copy is passed on, so the held product keeps its old category until the
                    // weight result comes back.
                    val newProduct = it.copy(categoryId = categoryId, categoryName = categoryName)
                    if (hasProductId()) {
                        // onActivityResult acts only on request code 6616 with RESULT_OK, so any
                        // other outcome leaves this screen open with nothing saved.
                        ProductWeightActivity.startWithProduct(this, newProduct, productId)
                    } else {
                        ProductWeightActivity.start(this, newProduct)
                    }
                }
            },
            negative = getString(id.co.grosenia.android.R.string.action_no),
            negativeListener = {}
        )
    }

    /**
     * Going up one level works exactly like the back key, popping one stack entry.
     */
    override fun onParentCategoryClick() {
        onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow also unwinds one level before closing.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCategoryExploreRequested(category: Category, categoryLevel: Int) {
        // Overwrites the entry for this level, so a sibling explored at the same depth replaces
        // the last one. For example, [A, B] exploring C at level 2 becomes [A, C]. The level may
        // be at most the stack size plus one, or the insert at index level - 1 fails.
        if (categoryStack.getOrNull(categoryLevel - 1) != null) {
            categoryStack.removeAt(categoryLevel - 1)
        }
        categoryStack.add(categoryLevel - 1, category)
        // Both branches show the explored category's children.
        if (categoryLevel == 1) {
            val filteredCategory = category.children.toMutableList()
            showCategories(filteredCategory)
        } else {
            showCategories(category.children.toMutableList())
        }
        // The debug line is written only when a Timber tree has been planted.
        if (Timber.treeCount() > 0) {
            Timber.d("Product Category -> HasChild : ${categoryStack.size} == $categoryStack")
        }
    }

    private fun initObserver() {
        with(categoryViewModel) {
            // Both observers use this activity as the lifecycle owner, so they stop on destroy.
            getCategories().observe(this@ProductCategoryExploreActivity) { onCategoriesChanged(it) }
        }
        with(sellerViewModel) {
            updateProduct.observe(this@ProductCategoryExploreActivity) {
                onProductActionChanged(it)
            }
        }
    }

    override fun onBackPressed() {
        // Back first unwinds the category stack, then closes the screen. An empty stack shows the
        // root list. A single entry shows that entry's children. Deeper stacks show the last
        // entry's children.
        if (categoryStack.isNotEmpty()) {
            if (categoryStack.getOrNull(categoryStack.lastIndex) != null) {
                categoryStack.removeAt(categoryStack.lastIndex)
            }
            if (Timber.treeCount() > 0) {
                Timber.d("Product Category -> Back : ${categoryStack.size} == $categoryStack")
            }
            if (categoryStack.isEmpty()) {
                showCategories(rootCategories)
            } else if (categoryStack.size == 1) {
                categoryStack.getOrNull(0)?.let {
                    showCategories(it.children.toMutableList())
                }
            } else {
                showCategories(categoryStack.last().children.toMutableList())
            }
        } else {
            // With nothing left to unwind, the screen closes without setting a result.
            finishActivity()
        }
    }

    /**
     * Handles only a successful return from the weight screen, and only when a product was passed
     * in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (product != null && data != null && resultCode == Activity.RESULT_OK &&
            requestCode == 6616
        ) {
            if (hasProductId()) {
                // A missing extra reads as 0 or 0.0 and is saved as such.
                val weight = data.getDoubleExtra("product_weight", 0.0)
                val unitWeight = data.getIntExtra("product_weight_unit", 0)
                val minWeight = data.getDoubleExtra("min_weight", 0.0)
                val maxWeight = data.getDoubleExtra("max_weight", 0.0)
                // The new category and the returned weight are written onto the held product
                // before it is converted for the update.
                product?.categoryId = categoryId
                product?.categoryName = categoryName
                product?.productWeight = Pair(weight, unitWeight)
                product?.minWeight = minWeight
                product?.maxWeight = maxWeight
                // Clearing first keeps the list free of duplicates, so it always ends as exactly
                // category_id and dimensions.
                requiredFields.clear()
                requiredFields.addAll(listOf("category_id","dimensions"))
                sellerViewModel.updateProduct(productId, product!!.toUpdateProduct(), requiredFields)
            } else {
                // With no saved product, the weight screen's own result intent is reused, so its
                // weight extras reach the caller alongside the category.
                data.putExtra("product_category_id", categoryId)
                data.putExtra("product_category_name", categoryName)
                product?.let {
                    // The held product still has its original category here, because only a copy
                    // went to the weight screen, so the attribute list is emptied.
                    if (it.categoryId != categoryId) {
                        data.putParcelableArrayListExtra("type_product_attribute", ArrayList())
                    } else {
                        data.putParcelableArrayListExtra(
                            "type_product_attribute",
                            ArrayList(it.attributeProducts)
                        )
                    }
                }
                // Finishes with RESULT_OK so the caller's request 6611 receives the combined data.
                setResult(Activity.RESULT_OK, data)
                finishActivity()
            }
        }
    }
}
