/*
 * Shows the seller's view of one product. The id comes in through the "product_id" extra, is
 * fetched through SellerViewModel, and the resulting DetailProduct fills the image sliders, price
 * block, buying options, information, tags, dimension and attribute lists. The loaded product is
 * kept in `data`, which the buy-now button and the share action both read. initIntent has to set
 * productId before initProcess starts the load, and initUI has to build the adapters before
 * initAction attaches listeners to them. Sharing fetches a URL through ShareViewModel and hands a
 * formatted message to the system share sheet.
 */
package com.torlevel.android.presentation.seller.addproduct.detail

import android.content.Context
import android.view.Menu
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.product.model.Attribute
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Dimension
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.adapters.BuyingOptionAdapter
import com.torlevel.android.presentation.catalog.product.adapters.ProductInformationAdapter
import com.torlevel.android.presentation.catalog.product.adapters.ProductSpecificationAdapter
import com.torlevel.android.presentation.catalog.product.adapters.ProductTieringPriceAdapter
import com.torlevel.android.presentation.catalog.product.adapters.SliderImageAdapter
import com.torlevel.android.presentation.catalog.product.zoom.ZoomActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.orderquantity.OrderQuantityActivity
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.share.ShareViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getCurrencyRange
import com.torlevel.android.util.getReadableWeight
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.isNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_seller_detail_product.*

import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Display specific product.
 */
class SellerDetailProductActivity : BaseActivity(),
    BuyingOptionAdapter.BuyingOptionAddedListener,
    ProductTieringPriceAdapter.Listener {

    /**
     * Set only in initIntent from the "product_id" extra. Reading it earlier, for example from
     * loadProductDetail, throws UninitializedPropertyAccessException.
     */
    private lateinit var productId: String

    companion object {
        /**
         * A null context makes this a no-op. The id goes under "product_id", the same key
         * initIntent reads back.
         */
        fun start(context: Context?, productId: String) {
            context?.let {
                context.startActivity<SellerDetailProductActivity>(
                    "product_id" to productId
                )
            }
        }
    }

    override val layoutResource = R.layout.activity_seller_detail_product

    private lateinit var imageAdapter: SliderImageAdapter
    private lateinit var buyingOptionAdapter: BuyingOptionAdapter
    private lateinit var productInformationAdapter: ProductInformationAdapter
    private lateinit var productDimensionAdapter: ProductSpecificationAdapter
    private lateinit var productAttributeAdapter: ProductSpecificationAdapter
    /**
     * Stays 0 until a successful load, so tapping the return-policy button before then passes 0
     * days to ReturnPolicyActivity.
     */
    private var policyMaxReturnDayz: Int = 0
    private val sellerViewModel: SellerViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val buyerProductViewModel: BuyerProfileViewModel by viewModel()
    /**
     * Built lazily on first access in initUI with this activity as its listener. setListener in
     * initUI then registers the same listener again.
     */
    private val productTieringPriceAdapter: ProductTieringPriceAdapter by lazy {
        ProductTieringPriceAdapter(this)
    }
    /**
     * Stays null until the first Success result. While it is null, buy-now does nothing and
     * sharing falls back to a null name and a price of 0.
     */
    private var data: DetailProduct? = null
    private val shareViewModel: ShareViewModel by viewModel()
    /**
     * Set only when llMultipleBuy exists in the layout, and mirrors product.isMultiple.
     */
    private var multipleBuyEnabled = false

    override fun initLib() {

    }
    /**
     * Creates every adapter that is not lazy and binds each RecyclerView. It must run before
     * initAction, because initAction calls setBuyingOptionAddedListener on the lateinit
     * buyingOptionAdapter.
     */
    override fun initUI() {
        // The log line is written only when at least one Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.d("sini tidak ya")
        }
        productTieringPriceAdapter.setListener(this)

        buyingOptionAdapter = BuyingOptionAdapter(this,
            variantViewType = 99)
        rvProductBuyOption.layoutManager = LinearLayoutManager(this)
        rvProductBuyOption.adapter = buyingOptionAdapter

        productInformationAdapter = ProductInformationAdapter(this)
        rvProductInformation.layoutManager = LinearLayoutManager(this)
        rvProductInformation.adapter = productInformationAdapter
        rvProductInformation.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Turning off nested scrolling lets the enclosing scroll container move this list together
        // with the rest of the page.
        rvProductInformation.isNestedScrollingEnabled = false

        productDimensionAdapter = ProductSpecificationAdapter(this, ArrayList())
        rvProductDimension.layoutManager = LinearLayoutManager(this)
        rvProductDimension.adapter = productDimensionAdapter
        rvProductDimension.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvProductDimension.isNestedScrollingEnabled = false

        productAttributeAdapter = ProductSpecificationAdapter(this, ArrayList())
        rvProductAttribute.layoutManager = LinearLayoutManager(this)
        rvProductAttribute.adapter = productAttributeAdapter
        // This list gets no divider here. showProductAttributes adds one only when there are
        // attributes to show.
        rvProductAttribute.isNestedScrollingEnabled = false
    }

    /**
     * Buy-now checks whether CartViewModel blocks the cart for this product's shop. If it does, a
     * dialog offers the cart; otherwise the whole DetailProduct goes to OrderQuantityActivity. The
     * observer is registered here, while the first fetch starts later in initProcess.
     */
    override fun initAction() {
        btnBuyNow.onClick {
            data?.also {
                if (cartViewModel.isCartBlocked(it.shop.id)) {
                    showHasBlockingCartDialog()
                } else {
                    OrderQuantityActivity.start(this, it)
                }
            }
        }
        btnReturnPolicy.onClick {
            ReturnPolicyActivity.start(this, policyMaxReturnDayz)
        }
        buyingOptionAdapter.setBuyingOptionAddedListener(this)
        initObserver()
    }

    /**
     * The result does not come back from this call. It arrives through the sellerDetailProduct
     * LiveData observed in initObserver. The error state's retry action also uses this method.
     */
    private fun loadProductDetail() {
        sellerViewModel.fetchSellerDetailProduct(productId)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun initObserver() {
        // Loading shows the loading state. Success switches to content and fills every section.
        // Failure shows an error view with a retry that fetches again.
        sellerViewModel.sellerDetailProduct.observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> {
                    msvDetailProduct.showLoadingState()
                }

                is Result.Success -> {
                    msvDetailProduct.showContentState()
                    showData(result.data)
                    // Show tiering harga
                    showProductTieringPrice(result.data.product)
                    // The day count is kept for the return-policy button and also written into
                    // this activity's own intent. For example, 7 days gives the label "Dalam 7
                    // hari".
                    policyMaxReturnDayz = result.data.shop.policyMaxReturnDays
                    tvMaxReturnDay.text = "Dalam $policyMaxReturnDayz hari"
                    intent.putExtra("policy_max_return_days", policyMaxReturnDayz)
                }

                is Result.Failure -> {
                    msvDetailProduct.showErrorState(result.msg, drawable = resources.getDrawable(
                        R.drawable.ic_img_err_no_product), action = getString(R.string.action_retry) to {
                        loadProductDetail()
                    })
                }
            }
        })
    }

    /**
     * Old rows are cleared first, so a second Success, for example after a retry, does not append
     * duplicate tiers.
     */
    private fun showProductTieringPrice(data: Product) {
        if (productTieringPriceAdapter.itemCount > 0) {
            productTieringPriceAdapter.clear()
        }

        productTieringPriceAdapter.add(data.productTieringPrice)

    }

    /**
     * `data` is assigned first so buy-now and share see the product as soon as any view is filled.
     */
    private fun showData(data: DetailProduct) {
        this.data = data
        setupToolbar(toolbarProduct, data.product.name, true)

        // The synthetic view can be null when the inflated layout lacks it. In that case the whole
        // multiple-buy block is skipped and multipleBuyEnabled keeps its last value.
        if (llMultipleBuy.isNotNull()) {
            if (data.product.isMultiple) {
                multipleBuyEnabled = true
                llMultipleBuy.visible()
                tvMultipleBuy.text = String.format("%s", getString(R.string.label_multiple_buy)
                    .toLowerCase(Locale.ROOT))
            } else {
                multipleBuyEnabled = false
                llMultipleBuy.gone()
            }
        }

        // The sold-count row appears only for a positive totalSold. A count of 0 hides it.
        if (data.product.totalSold > 0) {
            llProductBuyingCount.visible()
            tvProductBuyingCount.text = getString(R.string.label_product_buying_count, data.product.totalSold.toString())
        } else {
            llProductBuyingCount.gone()
        }

        tvShopName.text = data.shop.name
        tvShopLocation.text = data.shop.location
        imgShop.setImageUrl(this,
            data.shop.logoUrl,
            R.drawable.img_default_shop,
            R.drawable.img_default_shop)
        tvProductMinimalQty.text = String.format(getString(R.string.label_minimal_order_in_unit), data.product.qtyMin)

        showProductImages(data.product.images)

        // useTieringPrice is compared to true, so both null and false take the regular layout.
        // Both branches read variants[0], so the product must have at least one variant or an
        // IndexOutOfBoundsException is thrown.
        if (data.product.useTieringPrice == true) {
            contentDetail.gone()
            contentDetailForSeller.visible()
            tvTieringProductName.text = data.product.name
            // The price text is a range built from priceMin and priceMax by getCurrencyRange.
            tvTieringProductPrice.text = getCurrencyRange(data.product.priceMin, data.product.priceMax)
            tvTieringProductSubPrice.text = String.format(getString(R.string.label_min_quantity_in_unit),
                data.product.qtyMin,
                data.product.variants[0].unitType)
            // The tier adapter is attached to rvTieringPrice only in this branch. In the regular
            // layout, showProductTieringPrice fills an adapter that no view shows.
            rvTieringPrice.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rvTieringPrice.adapter = productTieringPriceAdapter
            rvTieringPrice.setHasFixedSize(true)
        } else {
            contentDetail.visible()
            contentDetailForSeller.gone()
            tvProductName.text = data.product.name
            tvProductPrice.text = getCurrencyRange(data.product.priceMin, data.product.priceMax)
            tvProductSubPrice.text = String.format(getString(R.string.label_min_quantity_in_unit),
                data.product.qtyMin,
                data.product.variants[0].unitType)
        }

        addProductToBuyingOptions(data.product)

        showProductInformations(data.product.productInformations)
        tvProductDescription.text = data.product.description

        showProductTags(data.product.tags)
        showProductDimensions(data.product.dimensions)
        showProductAttributes(data.product.attributes)

        // When the viewer's own shop id matches the product's shop id, ignoring case, the
        // chat-and-buy container is hidden. Otherwise it keeps its layout visibility.
        if (buyerProductViewModel.getShopId().equals(data.shop.id, true)) {
            containerChatAndBuy.gone()
        }

        // Show VIP Label
        if (!imgVipLabel.isNull()) {
            // Only an explicit true shows the label. Null or false uses invisible rather than
            // gone, so the label's space stays reserved.
            if (data.product.isClosedListing.isNotNull() && data.product.isClosedListing == true) {
                imgVipLabel.visible()
            } else {
                imgVipLabel.invisible()
            }
        }
    }

    /**
     * One slider adapter serves both the regular pager and the seller pager, each with its own
     * indicator. Tapping an image copies the list into an ArrayList and opens ZoomActivity at the
     * tapped position.
     */
    private fun showProductImages(productImages: List<String>) {
        imageAdapter = SliderImageAdapter(this, productImages) { position, images ->
            val listImages = arrayListOf<String>()
            listImages.addAll(images)
            ZoomActivity.start(this, position, listImages)
        }

        vpImages.setAdapter(imageAdapter)
        vpSellerImages.setAdapter(imageAdapter)

        diProductImages.setViewPager(vpImages)
        diProductImagesSeller.setViewPager(vpSellerImages)
    }

    private fun addProductToBuyingOptions(product: Product) {
        buyingOptionAdapter.add(product.buyingOptions)
    }

    private fun showProductDimensions(productDimensions: HashMap<String, Dimension>) {
        // Only the first entry's Dimension is read, and map order decides which one that is; an
        // empty map gives null.
        val dimension = productDimensions.values.firstOrNull()
        val dims = ArrayList<Pair<String, String>>()

        // With a dimension the weight row is added; an empty map gives the "-" placeholder row.
        if (dimension != null) {
            dims.add(Pair(getString(R.string.label_weight), getReadableWeight(dimension.weight)))
        } else {
            dims.add(Pair("-", emptyString()))
        }
        productDimensionAdapter.addAll(dims)
    }

    /**
     * The !! throws when the "product_id" extra is missing. If intent itself is null, productId
     * stays uninitialized and the first load fails.
     */
    override fun initIntent() {
        intent?.let {
            productId = it.getStringExtra("product_id")!!
        }
    }

    private fun showProductInformations(productInformations: List<Pair<String, String>>) {
        productInformationAdapter.add(productInformations)
    }

    /**
     * Each tag is formatted with label_tag, and every tag after the first is prefixed with ", ".
     * For example, ["a","b"] becomes "<a formatted>, <b formatted>". An empty list leaves the text
     * blank.
     */
    private fun showProductTags(productTags: List<String>) {
        var showText = emptyString()

        for (index in productTags.indices) {
            var all = String.format(getString(R.string.label_tag), productTags[index])
            if (showText.isNotEmpty()) {
                all = ", $all"
            }
            showText += all
        }

        tvProductTags.text = showText
    }

    /**
     * Groups attribute options by key, keeping the order in which keys first appear. For example,
     * (Color,Red), (Size,L), (Color,Blue) gives "Color" → "Red, Blue" and "Size" → "L". A null or
     * empty list shows a single "-" row. A null key or option in a non-empty list throws from the
     * !! calls.
     */
    private fun showProductAttributes(productAttributes: List<Attribute>?) {
        val productAttributesMap = ArrayList<Pair<String, String>>()
        val attrs = ArrayList<Pair<String, MutableList<String>>>()

        if (productAttributes.isNullOrEmpty()) {
            val default = "-" to emptyString()
            productAttributesMap.add(default)
        } else {
            rvProductAttribute.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

            for (data in productAttributes) {
                if (attrs.isEmpty()) {
                    attrs.add(data.attributeKey!! to mutableListOf(data.attributeOption!!))
                } else {


                    var contain = false
                    // Keys are added only when no existing entry matches, so they stay unique and
                    // at most one pair receives the option.
                    attrs.forEachIndexed { index, pair ->
                        if (data.attributeKey == pair.first) {
                            val listOption = attrs[index].second
                            listOption.add(data.attributeOption!!)
                            contain = true
                        }
                    }

                    if (!contain) {
                        attrs.add(data.attributeKey!! to mutableListOf(data.attributeOption!!))
                    }
                }
            }

            for (pairAttrs in attrs) {
                val first = pairAttrs.first
                val second = pairAttrs.second
                // The transform passes each option through unchanged, so this just joins the
                // options with ", ".
                val attributeOptions = second.joinToString(", ",
                    transform = {
                        it
                    })

                productAttributesMap.add(first to attributeOptions)
            }
        }

        // The grouped rows go through addOrUpdate, while the dimension rows go through addAll.
        productAttributeAdapter.addOrUpdate(productAttributesMap)
    }

    /**
     * Starts the first fetch. The fetch uses productId, so initIntent must already have run.
     */
    override fun initProcess() {
        loadProductDetail()
    }

    /**
     * A variant not yet in the cart has its quantity increased and the confirmation dialog shown
     * with the new qtyInCart. A variant already in the cart only gets the "already added" message.
     */
    override fun onAddClicked(position: Int) {
        if (!buyingOptionAdapter.datas[position].isAddedToCart) {
            buyingOptionAdapter.datas[position].increaseQty()
            showVariantAddedToCartDialog(buyingOptionAdapter.datas[position])
        } else {
            showVariantAlreadyAddedDialog()
        }
    }

    /**
     * The total-quantity text is formatted from qtyInCart and then inserted into the variant
     * message with the variant name. The dialog colors the name and bolds that same quantity text.
     */
    private fun showVariantAddedToCartDialog(variant: BuyingOption) {
        val title = getString(R.string.title_varian_added)
        val descriptionFormat = getString(R.string.message_varian_added)
        val totalQtyFormat = getString(R.string.label_total_quantity_in_unit)
        val firstMessage = String.format(totalQtyFormat, variant.qtyInCart)
        val description = String.format(descriptionFormat, variant.variantName, firstMessage)

        TorlevelDialogUtils.showCustomMessageTorlevelDialog(context = this,
            title = title,
            message = description,
            positive = getString(R.string.action_ok),
            positiveListener = {},
            coloredText = variant.variantName,
            boldText = String.format(getString(R.string.label_total_quantity_in_unit), variant.qtyInCart))
    }

    private fun showVariantAlreadyAddedDialog() {
        val text = getString(R.string.message_variant_already_added)
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, text)
    }

    /**
     * Home goes back and the share item starts the URL fetch. Every item then also reaches the
     * superclass handler, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_share -> {
                getDataProductURL()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each share tap calls fetchProductShareUrl and observes the returned LiveData for this
     * activity's lifecycle. The loading overlay shows on Loading and is hidden on both Failure and
     * Success.
     */
    private fun getDataProductURL() {
        shareViewModel
            .fetchProductShareUrl(productId)
            .observe(this, Observer { result ->
                when (result) {
                    is Result.Loading -> {
                        showTorlevelLoading()
                    }
                    is Result.Failure -> {
                        hideTorlevelLoading()
                        // error share product
                        TorlevelDialogUtils.showTorlevelDialog(context = this,
                            title = getString(R.string.label_error_ocurred),
                            message = getString(R.string.error_get_sharing_url),
                            positive = getString(R.string.action_ok),
                            positiveListener = {})
                    }
                    is Result.Success -> {
                        hideTorlevelLoading()
                        shareProductDetail(result.data)
                    }
                }
            })
    }

    /**
     * The price comes from priceMin truncated to Int before formatting, so 12500.75 is formatted
     * as 12500. The subject uses the same format string as the message, but with an empty string
     * in place of the URL.
     */
    private fun shareProductDetail(shareUrl: String) {
        val formatString = getString(R.string.label_content_share_a_product)
        val productName = data?.product?.name
        val productPrice = data?.product?.let {
            it.priceMin.toInt().toFormattedCurrencyNumber()
        } ?: 0.toFormattedCurrencyNumber()

        val sharedMessage = String.format(formatString,
            productName, productPrice,
            shareUrl)

        val sharedSubject = getString(R.string.label_content_share_a_product,
            productName, productPrice,
            emptyString())
        share(sharedMessage, sharedSubject)
    }

    /**
     * "Continue order" goes to the cart screen, and cancel just closes the dialog.
     */
    private fun showHasBlockingCartDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = getString(R.string.title_buy_now_failed),
            message = getString(R.string.message_buy_now_failed),
            positive = getString(R.string.action_continue_order),
            positiveListener = { toCartActivity() },
            negative = getString(R.string.action_cancel),
            negativeListener = {}
        )
    }

    private fun toCartActivity() {
        CartActivity.startCart(this)
    }

}
