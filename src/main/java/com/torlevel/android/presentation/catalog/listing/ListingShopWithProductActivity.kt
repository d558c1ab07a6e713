/*
 * Opens a product listing for a ListingProductQuery passed in the intent and hosts one listing
 * fragment chosen by the listing type. The two start methods write the extras, and initIntent
 * reads them back with defaults. initUI then builds the title and the fragment, and initProcess
 * hands the fragment its sort order. The lateinit query is set in initIntent and the lateinit
 * fragment in initUI, so initIntent must run before initUI and initUI before initProcess, or the
 * later step throws.
 */
package com.torlevel.android.presentation.catalog.listing

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.replaceFragment
import id.co.grosenia.android.R
import org.jetbrains.anko.intentFor

/**
 * Lists shops with their products for a query: all products of one shop for LISTING_ALL_PRODUCT,
 * otherwise the shops with products.
 */
class ListingShopWithProductActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?, listingType: Int, query: ListingProductQuery) {
            context?.startActivity(
                context.intentFor<ListingShopWithProductActivity>("listing_product_type" to listingType, "shop_product_query" to query)
            )
        }

        /** Opens the products of the query's shop as a plain product list. */
        fun startProductListMode(context: Context, listingType: Int, query: ListingProductQuery, productQuery: ListingProductQuery?, isProductListMode: Boolean) {
            // The product query and the product list mode flag are read only when the listing type
            // is LISTING_ALL_PRODUCT.
            context.startActivity(
                context.intentFor<ListingShopWithProductActivity>(
                    "listing_product_type" to listingType, "shop_product_query" to query,
                    "product_query" to productQuery, "is_product_list_mode" to isProductListMode
                )
            )
        }
    }

    /**
     * Kept when the intent has no listing type extra.
     */
    private var listingType = ListingType.LISTING_SHOP_WITH_PRODUCT.type
    private lateinit var query: ListingProductQuery
    private lateinit var fragment: Fragment

    override val layoutResource = R.layout.activity_listing_shop_with_product

    override fun initLib() {}

    override fun initIntent() {
        listingType = intent.getIntExtra("listing_product_type", listingType)
        // A missing query becomes an empty ListingProductQuery, so the later steps always have
        // one.
        query = intent.getParcelableExtra("shop_product_query") ?: ListingProductQuery()
    }

    override fun initUI() {
        // A non-empty keyword wins over the category name, and the title is empty when both are
        // missing; a keyword of "" with the category "Rice" gives "Rice".
        val title = query.keyword?.takeIf { it.isNotEmpty() } ?: query.categoryName ?: emptyString()
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), title, true)
        // Only LISTING_ALL_PRODUCT gets AllProductFragment, and every other type gets
        // ListingProductFragment.
        fragment = if (listingType == ListingType.LISTING_ALL_PRODUCT.type) {
            AllProductFragment.newInstance(
                listingType, query, intent.getParcelableExtra("product_query"),
                isProductListMode = intent.getBooleanExtra("is_product_list_mode", false)
            )
        } else {
            ListingProductFragment.newInstance(listingType, query)
        }
        replaceFragment(R.id.listingContainer, fragment, false)
    }

    override fun initAction() {}

    /**
     * The listing fragments load when their host sets the order, as the sort spinners of the
     * other listing screens do; this screen has none, so it sets the query's order once.
     */
    override fun initProcess() {
        // The query's own sort wins when it is non-empty, otherwise the first entry of the sort
        // array resource is used.
        val sortBy = query.sortBy?.takeIf { it.isNotEmpty() } ?: resources.getStringArray(R.array.sample_sort_query_product)[0]
        // Posted to the container so it runs after the current setup returns rather than inline;
        // only one of the two casts matches the fragment.
        requireViewById<View>(R.id.listingContainer).post {
            (fragment as? AllProductFragment)?.applySort(sortBy)
            (fragment as? ListingProductFragment)?.applySort(sortBy)
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
