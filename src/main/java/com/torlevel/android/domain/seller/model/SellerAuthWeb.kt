/*
 * Holds the web login URL, which is null unless one is given.
 */
package com.torlevel.android.domain.seller.model

class SellerAuthWeb(val loginUrl: String? = null)
