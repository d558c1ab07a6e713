/*
 * Turns a numeric order status into a label and a color for showing it, as an extension on Context
 * so string and color resources resolve against that context. Statuses fall into three color
 * groups. Placing, acceptance, the payment steps, delivery and success use the primary color.
 * Packaging through shipping use dull yellow. Cancellation, failed payment and rejection use
 * coral.
 */
package com.torlevel.android.util

import android.content.Context

import com.torlevel.android.util.constants.OrderStatusType

import id.co.grosenia.android.R

/**
 * Compares status against each OrderStatusType type value from top to bottom and returns the first
 * match. For example, the PACKAGED value gives the packaged label with dull yellow. Every call
 * looks up the string and color again.
 */
fun Context.getOrderStatusTextApperance(status: Int): Pair<String, Int> {
    return when {
        status == OrderStatusType.PLACED.type -> {
            Pair(getString(R.string.label_order_status_created), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.ACCEPTED.type -> {
            Pair(getString(R.string.label_order_status_accepted), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.PAYMENT_REQUESTED.type -> {
            Pair(getString(R.string.label_order_status_payment_requested), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.PAYMENT_PENDING.type -> {
            Pair(getString(R.string.label_order_status_payment_pending), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.PAYMENT_OK.type -> {
            // PAYMENT_OK is shown with the in-progress label rather than a payment label, and
            // keeps the primary color.
            Pair(getString(R.string.label_order_status_on_progress), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.PACKAGING.type -> {
            Pair(getString(R.string.label_order_status_packaging), resources.getColor(R.color.colorDullYellow))
        }
        status == OrderStatusType.PACKAGED.type -> {
            Pair(getString(R.string.label_order_status_packaged), resources.getColor(R.color.colorDullYellow))
        }
        status == OrderStatusType.SHIPPED.type -> {
            Pair(getString(R.string.label_order_status_shipped), resources.getColor(R.color.colorDullYellow))
        }
        status == OrderStatusType.DELIVERED.type -> {
            Pair(getString(R.string.label_order_status_delivered), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.SUCCESS.type -> {
            Pair(getString(R.string.label_order_status_success), resources.getColor(R.color.colorPrimary))
        }
        status == OrderStatusType.CANCELED.type -> {
            Pair(getString(R.string.label_order_status_canceled), resources.getColor(R.color.colorCoral))
        }
        status == OrderStatusType.PAYMENT_FAILED.type -> {
            Pair(getString(R.string.label_order_payment_failed), resources.getColor(R.color.colorCoral))
        }
        status == OrderStatusType.REJECTED.type -> {
            Pair(getString(R.string.label_order_status_rejected), resources.getColor(R.color.colorCoral))
        }
        else -> {
            // Any status not listed above returns an empty label and color int 0. As an ARGB
            // value, 0 is fully transparent, so callers get no visible color.
            Pair(emptyString(), 0)
        }
    }
}
