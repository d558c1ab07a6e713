/*
 * Lists a product's buying options under a toolbar with an up button. start puts the Product into
 * the Intent, initIntent reads it back, and initUI builds the adapter and fills it with
 * product.buyingOptions. initUI sees the product only if initIntent has already run.
 */
package com.torlevel.android.presentation.catalog.product

import android.content.Context
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.adapters.BuyingOptionAdapter
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_product_variant_v2.*
import org.jetbrains.anko.startActivity

class ProductVariantDetailActivity : BaseActivity() {

    /**
     * Assigned in initUI. Calling addBuyingOptions before that throws, because the lateinit
     * property is not yet initialized.
     */
    private lateinit var buyingOptionAdapter: BuyingOptionAdapter
    /**
     * Stays null when the Intent has no product extra, and the list then stays empty.
     */
    private var product: Product? = null

    override val layoutResource: Int = R.layout.activity_product_variant_v2

    companion object {
        private const val KEY_PRODUCT = "product"

        /**
         * Does nothing when context is null. The product is stored under KEY_PRODUCT, the same key
         * initIntent uses to read it.
         */
        fun start(context: Context?, product: Product) {
            context?.startActivity<ProductVariantDetailActivity>(
                    KEY_PRODUCT to product
            )
        }
    }

    private fun addBuyingOptions(buyingOptions: List<BuyingOption>) {
        buyingOptionAdapter.add(buyingOptions)
    }

    override fun initIntent() {
        intent?.run {
            product = getParcelableExtra(KEY_PRODUCT)
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_product_variant), true)

        // The adapter must exist before it is attached to the RecyclerView and before options are
        // added.
        buyingOptionAdapter = BuyingOptionAdapter(this, variantViewType = 98)

        buying_option_rv.layoutManager = LinearLayoutManager(this)
        buying_option_rv.adapter = buyingOptionAdapter

        // A missing product is skipped, so the screen shows the toolbar and an empty list.
        product?.let { product ->
            addBuyingOptions(product.buyingOptions)
        }
    }

    override fun initLib() {}

    override fun initAction() {}

    override fun initProcess() {}

    /**
     * The home button closes the screen the same way the back key does. super is still called for
     * every item, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
