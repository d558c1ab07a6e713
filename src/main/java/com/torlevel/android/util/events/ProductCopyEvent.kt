/*
 * Wraps one CopyProduct value, so equality follows CopyProduct's own equals.
 */
package com.torlevel.android.util.events

import com.torlevel.android.presentation.seller.addproduct.CopyProduct

data class ProductCopyEvent(
    val copyProduct: CopyProduct
)
