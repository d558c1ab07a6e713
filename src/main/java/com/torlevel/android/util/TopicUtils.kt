/*
 * Manages this app instance's Firebase Cloud Messaging topic subscriptions: four fixed general
 * topics, one per-shop new-order topic, and separate buyer-only and seller-only topics. Each
 * method fires asynchronous subscribe or unsubscribe requests and returns at once. The result is
 * only logged through Timber, and some topics log just failures, so callers cannot wait on or
 * react to an outcome. The one shared state is shopId, set by subscribeShopOrderTopic and read
 * later by unsubscribeGeneralTopic to rebuild the shop topic name, so the shop subscription must
 * happen first for teardown to leave the right topic.
 */
package com.torlevel.android.util

import com.google.firebase.messaging.FirebaseMessaging

import timber.log.Timber

object TopicUtils {
    /**
     * Public and mutable, so any direct write changes which shop topic the teardown targets. It
     * lives in the singleton's memory only; after a process restart it holds its initial value
     * until subscribeShopOrderTopic runs again.
     */
    var shopId: String = emptyString()

    /**
     * Sends four independent requests that run concurrently with no defined completion order. One
     * failing does not stop the others, and only the "information" request logs success.
     */
    fun subscribeGeneralTopic() {
        FirebaseMessaging.getInstance()
            .subscribeToTopic("information")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // Each log call is guarded by the Timber.treeCount() count check, so nothing is
                    // formatted when that count is zero.
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Information Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Information Topic Success")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .subscribeToTopic("promo")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Promo Topic Failed")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .subscribeToTopic("general")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe General Topic Failed")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .subscribeToTopic("GEN003")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe To All Topic Failed")
                    }
                }
            }
    }

    /**
     * Leaves the same four topics as subscribeGeneralTopic, then also drops the shop-order,
     * buyer-only and seller-only topics, so it acts as a full teardown.
     */
    fun unsubscribeGeneralTopic() {
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("information")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Information Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Information Topic Success")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("promo")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Unsubscribe Promo Topic Failed")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("general")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Unsubscribe General Topic Failed")
                    }
                }
            }
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("GEN003")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("Unsubscribe To All Topic Failed")
                    }
                }
            }
        // The shop-order unsubscribe uses whatever shopId is stored at this moment.
        unsubscribeShopOrderTopic()
        unsubscribeBuyerOnlyTopic()
        unsubscribeSellerOnlyTopic()
    }

    fun subscribeShopOrderTopic(shopId: String) {
        // Stores the id before the request so the later teardown can rebuild the same topic name.
        // Calling this again with another id overwrites the stored one without leaving the earlier
        // shop's topic, and teardown then removes only the latest one.
        this.shopId = shopId
        // For example, shopId "42" gives the topic "shops.42.orders.new".
        FirebaseMessaging.getInstance()
            .subscribeToTopic("shops.${this.shopId}.orders.new")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        // The log reads this.shopId when the callback runs, not when the request
                        // was sent, so a newer call made in between shows the newer id.
                        Timber.d("subscribe Shops ${this.shopId} Order New Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Shops ${this.shopId} Order New Topic Success")
                    }
                }
            }
    }

    /**
     * Separate from subscribeGeneralTopic, and nothing here leaves the seller-only topic first, so
     * both role topics can be active at once.
     */
    fun subscribeBuyerOnlyTopic() {
        FirebaseMessaging.getInstance()
            .subscribeToTopic("GEN002")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Buyer Only Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Buyer Only Topic Success")
                    }
                }
            }
    }

    /**
     * The seller-side counterpart of subscribeBuyerOnlyTopic, also leaving the buyer-only topic
     * untouched.
     */
    fun subscribeSellerOnlyTopic() {
        FirebaseMessaging.getInstance()
            .subscribeToTopic("GEN001")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Seller Only Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("subscribe Seller Only Topic Success")
                    }
                }
            }
    }

    /**
     * Reached only through unsubscribeGeneralTopic. It does not clear shopId, so repeating the
     * teardown sends the same shop topic again.
     */
    private fun unsubscribeShopOrderTopic() {
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("shops.$shopId.orders.new")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Shops $shopId Order New Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Shops $shopId Order New Topic Success")
                    }
                }
            }
    }

    /**
     * Public so the buyer-only topic can be dropped alone, without the full teardown in
     * unsubscribeGeneralTopic.
     */
    fun unsubscribeBuyerOnlyTopic() {
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("GEN002")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Buyer Only Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Buyer Only Topic Success")
                    }
                }
            }
    }

    /**
     * Public for the same reason as unsubscribeBuyerOnlyTopic, dropping only the seller-only
     * topic.
     */
    fun unsubscribeSellerOnlyTopic() {
        FirebaseMessaging.getInstance()
            .unsubscribeFromTopic("GEN001")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Seller Only Topic Failed")
                    }
                } else {
                    if (Timber.treeCount() > 0) {
                        Timber.d("unsubscribe Seller Only Topic Success")
                    }
                }
            }
    }

}
