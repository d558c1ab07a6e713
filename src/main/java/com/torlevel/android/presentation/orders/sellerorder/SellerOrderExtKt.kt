/*
 * Extension functions that show the accept-order, reject-reason and order-result dialogs on a
 * BaseActivity. Each function looks up an existing fragment by its fixed tag and builds a new one
 * only when none is found. It then shows the dialog only if it is not already added, so repeated
 * calls do not stack duplicate dialogs. The tag functions at the end supply the shared key used
 * for both lookup and show.
 */
@file:JvmName("SellerOrderExtKt")

package com.torlevel.android.presentation.orders.sellerorder

import com.torlevel.android.presentation.orders.sellerorder.dialog.AcceptOrderDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.OrderResultDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.RejectReasonDialogFragment
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

fun BaseActivity.showAcceptOrderDialog(orderId: String, listener: AcceptOrderDialogFragment.AcceptOrderListener) {
    // When a fragment with this tag already exists it is reused as is, so the new orderId and
    // listener are not applied to it.
    var orderFragment = supportFragmentManager.findFragmentByTag(acceptOrderFragmentTag()) as AcceptOrderDialogFragment?

    if (orderFragment == null) {
        orderFragment = AcceptOrderDialogFragment.newInstance(orderId, listener)
    }
    if (!orderFragment.isAdded) {
        orderFragment.show(supportFragmentManager, acceptOrderFragmentTag())
    }
}

fun BaseActivity.showRejectReasonDialog(
    reasons: List<String>,
    orderId: String,
    orderNumber: String,
    listener: RejectReasonDialogFragment.RejectReasonListener
) {
    var rejectReasonFragment =
        supportFragmentManager.findFragmentByTag(rejectReasonsFragmentTag()) as RejectReasonDialogFragment?
    if (rejectReasonFragment == null) {
        rejectReasonFragment = RejectReasonDialogFragment.newInstance(reasons, orderId, orderNumber, listener)
    }
    if (!rejectReasonFragment.isAdded) {
        rejectReasonFragment.show(supportFragmentManager, rejectReasonsFragmentTag())
    }
}

fun BaseActivity.showOrderResultDialog(
    titleLabel: String,
    image: Int,
    description: String,
    subDescription: String,
    actionLabel: String,
    nextAction: (() -> Unit)?
) {
    var resultDialog =
        supportFragmentManager.findFragmentByTag(resultFragmentTag()) as OrderResultDialogFragment?

    if (resultDialog == null) {
        resultDialog = OrderResultDialogFragment.newInstance(titleLabel, image, description, subDescription, actionLabel)
        // The next action is attached only to a newly created dialog, so a reused dialog keeps
        // whatever action it already had.
        if (nextAction.isNotNull()){
            resultDialog.setNextAction {
                nextAction?.invoke()
            }
        }
    }
    if (!resultDialog.isAdded) {
        resultDialog.show(supportFragmentManager, resultFragmentTag())
    }
}

/**
 * Each tag must be the same string for lookup and show, otherwise the existing-fragment check
 * never matches and duplicates could be created.
 */
fun BaseActivity.acceptOrderFragmentTag() = "ACCEPT_ORDER_FRAGMENT_TAG"
fun BaseActivity.rejectReasonsFragmentTag() = "REJECT_REASONS_FRAGMENT_TAG"
fun BaseActivity.resultFragmentTag() = "RESULT_FRAGMENT_TAG"
