/*
 * Holds only the variant id emitted by add and update variant calls.
 */
package com.torlevel.android.domain.seller.model

data class AddProductVariant(val variantId: String)
