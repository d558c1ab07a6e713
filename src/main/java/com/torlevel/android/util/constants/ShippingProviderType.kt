/*
 * Shipping providers keyed by integer codes; the codes skip 4 and 5.
 */
package com.torlevel.android.util.constants

enum class ShippingProviderType(val type: Int) {

    NINJAVAN(type = 1),
    SHIPPER(type = 2),
    TRADITIONAL(type = 3),
    INDAH(type = 6)
}
