/*
 * Fragment counterpart of the activity helper. It finds or creates the product option dialog in
 * this fragment's child fragment manager and shows it only if it is not already added, so the
 * fragment, rather than its activity, owns the dialog.
 */
package com.torlevel.android.presentation.seller.richview

import com.torlevel.android.presentation.seller.listing.ProductOptionDialogFragment
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

fun BaseFragment.showProductOptionDialog(
    productId: String,
    productStatus: Int,
    productPosition: Int,
    productMinQty: Int,
    productName: String,
    productImage: String,
    productPrice: Double,
    productSku: String,
    listener: ProductOptionDialogFragment.OnProductOptionListener?
) {
    // A found instance keeps the arguments and listener it was created with; the ones passed here
    // are then ignored.
    var productOptionFragment = childFragmentManager.findFragmentByTag(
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
            childFragmentManager,
            PRODUCT_OPTION_FRAGMENT_TAG
        )
    }
}

val BaseFragment.PRODUCT_OPTION_FRAGMENT_TAG: String get() = "PRODUCT_OPTION_TAG"
