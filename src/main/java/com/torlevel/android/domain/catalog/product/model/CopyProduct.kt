/*
 * Holds one product id, set once at construction and never changed.
 */
package com.torlevel.android.domain.catalog.product.model

class CopyProduct(
    newProductId: String
) {
    val productId: String = newProductId
}
