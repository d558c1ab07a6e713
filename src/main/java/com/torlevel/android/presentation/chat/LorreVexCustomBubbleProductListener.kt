/*
 * Two callbacks for the product bubble, both given the Activity and a product ID; the buyer-shop
 * one also gets buyer ID, shop name and business ID.
 */
package com.torlevel.android.presentation.chat

import android.app.Activity
import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface

interface LorreVexCustomBubbleProductListener : LorreVexBaseCustomInterface {
    fun onProductSelected(activity: Activity, productId: String)
    fun onBuyerShopSelected(activity: Activity, productId: String, buyerId: String, buyerShopName: String, buyerBusinessId: String)
}
