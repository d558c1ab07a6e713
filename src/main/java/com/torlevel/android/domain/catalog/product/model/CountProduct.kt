/*
 * Holds a status code and status text together with a read-only product count.
 */
package com.torlevel.android.domain.catalog.product.model

class CountProduct(
    val statusCode: Int,
    val status: String,
    val productCount: Int
)
