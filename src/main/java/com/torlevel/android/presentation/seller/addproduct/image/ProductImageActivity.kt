/*
 * Lets a seller build a list of up to seven product images, uploading each picked file through
 * AssetUploader and showing the results in a three-column grid. Every upload that succeeds is
 * added to both the adapter and selectedAssets, and every delete removes the same position from
 * both, so the two lists must stay aligned index for index. On save, a non-empty product id sends
 * the images to SellerViewModel.updateProductImages, and the activity finishes only when the
 * observed result succeeds. Without an id, the selection goes straight back to the caller as an OK
 * result. initProcess reads addProduct, which initIntent fills from the launching intent.
 */
package com.torlevel.android.presentation.seller.addproduct.image

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.addproduct.AddProduct
import com.torlevel.android.presentation.seller.addproduct.adapter.ProductImageAdapter
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class ProductImageActivity : BaseActivity(), ProductImageAdapter.OnProductImageListener, ImagePickerCallback,
    OnUploadAssetListener {

    companion object {

        private const val PARAM_ADD_PRODUCT = "add_product"
        private const val PARAM_PRODUCT_ID = "product_id"
        /**
         * Request code the launching activity receives back in onActivityResult; both start
         * functions use it.
         */
        private const val RC_IMAGE_PICKER = 6612
        /**
         * The picker is asked for MAX_IMAGE minus the current count, so with 3 images selected it
         * may return up to 4 more.
         */
        private const val MAX_IMAGE = 7

        /**
         * Passing a product id makes save update that product through the view model instead of
         * handing the images back directly.
         */
        fun startWithProductId(context: Activity, addProduct: AddProduct?, productId: String) {
            context.startActivityForResult<ProductImageActivity>(
                RC_IMAGE_PICKER,
                PARAM_ADD_PRODUCT to addProduct,
                PARAM_PRODUCT_ID to productId
            )
        }

        fun start(context: Activity, addProduct: AddProduct?) {
            context.startActivityForResult<ProductImageActivity>(RC_IMAGE_PICKER, PARAM_ADD_PRODUCT to addProduct)
        }
    }

    private var addProduct: AddProduct? = null
    /**
     * Read from preferences under "shop_id" and passed along with every upload.
     */
    private var shopId = emptyString()
    private var productId = emptyString()
    private var listener: OnProductListener? = null
    /**
     * Mirrors the adapter's items by position; this list is what gets returned or sent for update.
     */
    private val selectedAssets = newAssetList()
    private val assetUploader: AssetUploader by inject()
    /**
     * The adapter gets its own empty list, separate from selectedAssets, so every change has to be
     * applied to both.
     */
    private val productImageAdapter: ProductImageAdapter by lazy {
        ProductImageAdapter(
            this,
            newAssetList()
        )
    }
    private val sellerViewModel: SellerViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    override val layoutResource = R.layout.fragment_product_image

    override fun initLib() {}

    /**
     * True only when the intent carried a non-empty product id; this decides which save path runs.
     */
    private val hasProductIdValue: Boolean
        get() = productId.isNotEmpty()

    override fun initIntent() {
        with(intent) {
            addProduct = getParcelableExtra(PARAM_ADD_PRODUCT)
            // A missing extra becomes an empty string, which routes save to the return-to-caller
            // path.
            productId = getStringExtra(PARAM_PRODUCT_ID) ?: emptyString()
            shopId = preferenceManager.getString("shop_id")
        }
    }

    private fun setResultAndFinish() {
        // The selection is copied into an ArrayList because putParcelableArrayListExtra accepts
        // only that type.
        val intent = Intent().apply { putParcelableArrayListExtra("product_images", ArrayList(selectedAssets)) }
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    private fun newAssetList(): MutableList<Asset> = mutableListOf()

    /**
     * Loading shows the overlay. Failure hides it and opens a dialog with result.data as its
     * message and a retry button that does nothing, so the user stays on this screen. Success
     * returns the images the same way as the no-id path.
     */
    private fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    "Gagal Mengubah Gambar",
                    result.data,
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

    private fun initObserver() {
        sellerViewModel.updateProductImages.observe(this, Observer(::handleResult))
    }

    override fun initProcess() {
        // Seeds the grid from the incoming product, skipping anything past seven, so a product
        // with 9 images shows only its first 7. The position can be used directly because the
        // adapter starts empty.
        if (addProduct != null && addProduct!!.images.isNotEmpty()) {
            addProduct!!.images.forEachIndexed { position, asset ->
                if (productImageAdapter.itemCount < 7) {
                    productImageAdapter.add(asset)
                    productImageAdapter.notifyItemInserted(position)
                    selectedAssets += asset
                    listener?.onValidityChanged(selectedAssets.isNotEmpty())
                }
            }
            hideTorlevelLoading()
        }
        // Uses this activity as the lifecycle owner, so results are delivered only while it is
        // active.
        initObserver()
    }

    override fun initUI() {
        val toolbar: Toolbar = findViewById(ViewIds.toolbar)
        setupToolbar(toolbar, getString(R.string.title_add_product_image), true)
        val recycler: RecyclerView = findViewById(ViewIds.rvProductImage)
        recycler.layoutManager = GridLayoutManager(recycler.context, 3)
        recycler.setHasFixedSize(true)
        recycler.adapter = productImageAdapter
        // The adapter reports deletes and clicks back through this listener.
        productImageAdapter.productImageListener = this
    }

    override fun initAction() {
        val addImageView: MaterialButton = findViewById(ViewIds.btnUploadProductPhoto)
        // Once all 7 slots are filled, the picker is asked for 0 more images.
        addImageView.onClick {
            showImagePickerDialog(
                AssetContext.PRODUCT_IMAGE_SELLER,
                this,
                MAX_IMAGE - selectedAssets.size
            )
        }
        val fab: MaterialButton = findViewById(ViewIds.btnSave)
        fab.onClick {
            when (hasProductIdValue) {
                true -> sellerViewModel.updateProductImages(productId, selectedAssets)
                false -> setResultAndFinish()
            }
        }
    }

    /**
     * Ignores positions outside the adapter's range. It then removes the same index from
     * selectedAssets, which relies on both lists holding the same items in the same order.
     */
    override fun onDeleteImage(position: Int) {
        if (position < 0 || position >= productImageAdapter.itemCount) return
        productImageAdapter.remove(position)
        productImageAdapter.notifyItemRemoved(position)
        selectedAssets.removeAt(position)
    }

    override fun onImageClick(data: Asset, position: Int) {}

    override fun onValidationError(message: String) {
        showMessage(message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        // Uploads only when the picker supplied an asset context, and this activity receives the
        // upload callbacks.
        assetContext?.let { assetUploader.uploadAsset(filePath, it, shopId, this, this) }
    }

    override fun onUploadingAsset(assetContext: AssetContext) {
        // The flag keeps repeated progress callbacks from showing the loader more than once. It is
        // cleared on success or failure.
        if (!loadingShown) {
            showTorlevelLoading()
            loadingShown = true
        }
    }

    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        hideTorlevelLoading()
        loadingShown = false
        // With 7 images already present, a finished upload is dropped after the loader hides.
        // Otherwise it is appended: with 3 items, the new one lands at index 3.
        if (productImageAdapter.itemCount < 7) {
            productImageAdapter.add(asset)
            productImageAdapter.notifyItemInserted(productImageAdapter.itemCount - 1)
            selectedAssets += asset
        }
        listener?.onValidityChanged(selectedAssets.isNotEmpty())
    }

    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        // Only clears the loader and reports validity; the selection is left unchanged.
        hideTorlevelLoading()
        loadingShown = false
        listener?.onValidityChanged(selectedAssets.isNotEmpty())
    }

    private var loadingShown = false

    /**
     * Receives whether at least one image is currently selected.
     */
    interface OnProductListener {

        fun onValidityChanged(isValid: Boolean)
    }
}
