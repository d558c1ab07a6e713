/*
 * Wraps a product status code in a private integer.
 */
package com.torlevel.android.domain.catalog.product.model

class ProductArchiveStatus(private val status: Int)
