/*
 * Shows the product option dialog from an activity's fragment manager. An instance already
 * registered under PRODUCT_OPTION_FRAGMENT_TAG is reused as is, so the product arguments and
 * listener passed in take effect only when a new instance is created. The dialog is shown only if
 * it is not already added.
 */
package com.torlevel.android.presentation.seller.richview

import com.torlevel.android.presentation.seller.listing.ProductOptionDialogFragment
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showProductOptionDialog(
    productId: String, productStatus: Int, productPosition: Int, productMinQty: Int, productName: String, productImage: String, productPrice:
    Double, productSku: String,
    listener: ProductOptionDialogFragment.OnProductOptionListener?
) {
    var productOptionFragment = supportFragmentManager.findFragmentByTag(
        PRODUCT_OPTION_FRAGMENT_TAG
    ) as ProductOptionDialogFragment?
    productOptionFragment = productOptionFragment ?: ProductOptionDialogFragment.create(
        productId,
        productStatus,
        productPosition,
        productMinQty,
        productName,
        productImage,
        productPrice,
        productSku,
        listener
    )
    if (!productOptionFragment.isAdded) {
        productOptionFragment.show(
            supportFragmentManager,
            PRODUCT_OPTION_FRAGMENT_TAG
        )
    }
}

/**
 * Same tag value as the BaseFragment variant.
 */
val BaseActivity.PRODUCT_OPTION_FRAGMENT_TAG: String get() = "PRODUCT_OPTION_TAG"
