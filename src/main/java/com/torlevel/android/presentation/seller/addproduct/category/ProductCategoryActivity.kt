/*
 * Lets a seller choose a product category from a two-level list, then either hands the choice back
 * to the caller or saves it onto an existing product. Intent extras supply an optional AddProduct
 * and product id. Categories come from CategoryViewModel, are reset to unselected, shown in
 * SingleCategoryAdapter, and the product's current category is marked. Adapter callbacks rebuild
 * the selection flags and remember the picked id and name. Save either calls
 * sellerViewModel.updateProduct and finishes once the observed result succeeds, or finishes
 * straight away when there is no product id.
 */
package com.torlevel.android.presentation.seller.addproduct.category

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.SingleCategoryAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_product_name.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class ProductCategoryActivity : BaseActivity(), SingleCategoryAdapter.SingleCategoryListener {
  private val categoryViewModel by viewModel<CategoryViewModel>()
  /**
   * Holds the list last given to setCategories; the selection callbacks change flags on these same
   * Category objects and add them to the adapter again.
   */
  private var categories: MutableList<Category> = arrayListOf()

  private val singleCategoryAdapter by lazy { SingleCategoryAdapter(this) }

  private var addProduct: AddProduct? = null
  /**
   * Both stay null until the adapter reports a pick; Save then keeps the product's existing
   * category, and the result extras carry null.
   */
  private var selectedCategoryId: String? = null
  private var selectedCategoryName: String? = null
  /**
   * Empty means there is no saved product to update, so Save returns the selection without a
   * network call.
   */
  private var productId: String = emptyString()

  private val sellerViewModel: SellerViewModel by inject()

  private val requiredKeys = mutableListOf("category_id")

  /**
   * Only Success changes the list; Loading and Failure leave what is shown as it was.
   */
  private fun onCategoriesResult(response: Result<List<Category>>) {
    when (response) {
      is Result.Loading -> {}
      is Result.Success -> setCategories(response.data.toMutableList())
      is Result.Failure -> {}
    }
  }

  /**
   * Loading shows the overlay and both end states hide it; only Success closes the screen, while
   * Failure keeps it open for another try.
   */
  private fun onCategoryUpdateResult(response: Result<Any>) {
    when (response) {
      is Result.Loading -> {
        showTorlevelLoading()
      }
      is Result.Failure -> {
        hideTorlevelLoading()
        TorlevelDialogUtils.showTorlevelDialog(
          this,
          "Gagal Mengubah Kategori Produk",
          response.message,
          getString(R.string.action_retry),
          {}
        )
      }
      is Result.Success -> {
        hideTorlevelLoading()
        setResultAndFinish()
      }
    }
  }

  private fun setResultAndFinish() {
    val intent = Intent()
    intent.putExtra("product_category_id", selectedCategoryId)
    intent.putExtra("product_category_name", selectedCategoryName)

    setResult(Activity.RESULT_OK, intent)

    finishActivity()
  }

  private fun hasProductId() = productId.isNotEmpty()

  private fun markSelectedCategory(data: MutableList<Category>) {
    // Marking needs a product with a non-empty categoryId; otherwise every flag stays false as
    // setCategories left it.
    addProduct ?: return
    (addProduct?.categoryId ?: return).let { selectedCategoryId ->
      if (selectedCategoryId.isEmpty()) return

      data.forEach { level1 ->
        level1.children.run {
          // A childless top-level category is marked when its own id matches. A parent is marked
          // when any child matches, so a saved id "B2" under parent "B" marks both B and B2.
          when {
            this.isEmpty() -> level1.selected = selectedCategoryId == level1.id
            else -> {
              this.forEach { level2 ->
                level2.selected = selectedCategoryId == level2.id
                if (level2.selected) level1.selected = true
              }
            }
          }
        }
      }

      if (singleCategoryAdapter.datas.isNotEmpty()) singleCategoryAdapter.clear()
      singleCategoryAdapter.addAll(data)
    }
  }

  /**
   * Clears every flag on both levels first, so an earlier pick does not linger, then marks the
   * product's saved category.
   */
  private fun setCategories(data: MutableList<Category>) {
    data.forEach {
      it.selected = false
      it.children.forEach { categoryLevelTwo ->
        categoryLevelTwo.selected = false
      }
    }

    categories = data

    if (singleCategoryAdapter.datas.isNotEmpty()) singleCategoryAdapter.clear()

    singleCategoryAdapter.addAll(data)

    markSelectedCategory(data)
  }

  private fun initObserver() {
    sellerViewModel.updateProduct.observe(this) { onCategoryUpdateResult(it) }
  }

  override fun onCategorySelected(
    categoryId: String,
    categoryName: String,
    parentCategoryPosition: Int,
    levelOneCategory: Category,
  ) {
    // Passing the stored list resets its flags and marks the saved category again before the
    // tapped id is applied below.
    setCategories(categories)

    // An empty id skips the redraw but is still stored as the selection.
    if (categoryId.isNotEmpty()) {

      categories.forEach { category ->
        category.children.run {
          when {
            this.isEmpty() -> category.selected = categoryId == category.id
          }

          category.children.forEach {
            it.selected = categoryId == category.id
          }
        }
      }

      if (singleCategoryAdapter.datas.isNotEmpty()) singleCategoryAdapter.clear()

      singleCategoryAdapter.addAll(categories)
    }

    selectedCategoryId = categoryId
    selectedCategoryName = categoryName
  }

  override fun onSubCategorySelected(
    categoryId: String,
    subCategoryName: String,
    parentCategoryId: String,
    parentCategoryPosition: Int,
    subCategoryPosition: Int,
    levelOneCategory: Category,
    levelTwoCategory: Category,
  ) {
    setCategories(categories)

    if (categoryId.isNotEmpty()) {

      // Only the parent whose id matches has its children checked. For example, tapping child "A1"
      // of "A" marks A and A1 and unmarks every other parent.
      categories.forEach { category ->
        category.selected = parentCategoryId == category.id

        if (category.selected) {
          category.children.forEach {
            it.selected = categoryId == it.id
          }
        }
      }

      if (singleCategoryAdapter.datas.isNotEmpty()) singleCategoryAdapter.clear()

      singleCategoryAdapter.addAll(categories)
    }

    selectedCategoryId = categoryId
    selectedCategoryName = subCategoryName
  }

  override val layoutResource: Int
    get() =
      R.layout.fragment_product_name

  override fun initAction() {
    categoryViewModel.getCategories().observe(this) { onCategoriesResult(it) }

    btnSave.onClick {
      // Copies the pick into the product, keeping the old values where nothing was picked; the
      // observer finishes the screen when the update succeeds.
      if (hasProductId()) {
        addProduct?.apply {
          this.categoryId = selectedCategoryId ?: this.categoryId
          this.categoryName = selectedCategoryName ?: this.categoryName
          sellerViewModel.updateProduct(this@ProductCategoryActivity.productId, toUpdateProduct(), requiredKeys)
        }
      } else {
        setResultAndFinish()
      }
    }
  }

  override fun initIntent() {
    intent.run {
      addProduct = this.getParcelableExtra("add_product")
      // A missing extra becomes empty, which makes hasProductId false.
      productId = this.getStringExtra("product_id") ?: emptyString()
    }
  }

  override fun initProcess() {
    initObserver()
  }

  override fun initUI() {
    setupToolbar(toolbar, "Pilih Kategori Produk", true)

    singleCategoryAdapter.categoryListener = this
    // Set before the adapter is attached, because RecyclerView refuses this change once the
    // adapter has observers.
    singleCategoryAdapter.setHasStableIds(true)

    rvCategory.layoutManager = LinearLayoutManager(this)
    rvCategory.adapter = singleCategoryAdapter
    rvCategory.isNestedScrollingEnabled = false
  }

  override fun initLib() {}

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar's up arrow acts like the back button.
    if (item.itemId == android.R.id.home) {
      onBackPressed()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // Fetches again on every resume; the result goes through setCategories, which redraws the
    // flags from the saved category. selectedCategoryId is left unchanged, so Save still uses the
    // last pick.
    categoryViewModel.fetchCategories()
  }

  companion object {}
}
