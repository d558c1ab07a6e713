/*
 * Wraps one AddProduct value, so equality follows AddProduct's own equals.
 */
package com.torlevel.android.util.events

import com.torlevel.android.presentation.seller.addproduct.AddProduct

data class ProductAddedEvent(
    val addProduct: AddProduct
)
