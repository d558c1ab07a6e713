/*
 * Holds the callbacks that listing fragments use to ask their host to refresh.
 */
package com.torlevel.android.presentation.seller.listing

class ProductCountChange {

    interface ProductCountChangeListener {
        fun refreshPublishedList()

        fun refreshUnpublishedList()

        fun refreshProductCount()
    }

}
