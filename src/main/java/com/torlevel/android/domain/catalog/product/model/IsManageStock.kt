/*
 * Wraps one stock-management flag; as a plain class, instances compare by reference.
 */
package com.torlevel.android.domain.catalog.product.model

class IsManageStock(
    val isManageStock: Boolean
)
