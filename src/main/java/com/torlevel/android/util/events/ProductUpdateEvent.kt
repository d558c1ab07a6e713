/*
 * Pairs an integer position with an AddProduct value; equality compares both.
 */
package com.torlevel.android.util.events

import com.torlevel.android.presentation.seller.addproduct.AddProduct

data class ProductUpdateEvent(
    val position: Int,
    val addProduct: AddProduct
)
