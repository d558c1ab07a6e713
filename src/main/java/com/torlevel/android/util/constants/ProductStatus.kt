/*
 * Product publication states; codes skip 3 and 5, so they aren't contiguous.
 */
package com.torlevel.android.util.constants

enum class ProductStatus(val type: Int){

    DRAFT(1),
    PUBLISHED(2),
    UNPUBLISHED(4),
    ARCHIVE(6)
}
