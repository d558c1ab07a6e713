/*
 * Seller menu entries, each tied to an integer code.
 */
package com.torlevel.android.util.constants

enum class SellerMenu(val type: Int){

    REGISTER_SELLER(type = 0),
    SUBMISSION_HISTORY(type = 1),
    REGISTER_SELLER_REVISION(type = 2),
    /**
     * Has the same code as REGISTER_SELLER_REVISION, so a search by type returns whichever entry
     * it reaches first.
     */
    SELLER_DASHBOARD(type = 2),
    NEGOTIATION(type = 3),
    CHAT(type = 4),
    MY_PRODUCT(type = 5),
    VIP_CUSTOMER(type = 6),
    PROMOTION(type = 7),
    SELLER_PROFILE(type = 8),
    SELLER_ADDRESS(type = 9),
    OPEN_OR_CLOSE_SHOP(type = 10),
    REPORT_SALES(type = 1000)
}
