/*
 * Gives BaseActivity and BaseFragment shared helpers for showing dialog fragments, swapping
 * fragments in a container and opening the system settings page for this app. Each show helper
 * looks up its dialog by a fixed tag in the activity's supportFragmentManager. It builds a new
 * dialog only when none is found, and calls show only when that instance is not already added, so
 * repeated calls leave one dialog on screen. The loading dialog is shown and hidden as a pair
 * through LOADING_FRAGMENT_TAG.
 */
package com.torlevel.android.util.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryListDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.PickupDialogFragment
import com.torlevel.android.presentation.orders.sellerorder.dialog.ShowPickupNumberResultDialogFragment
import com.torlevel.android.presentation.reusableviews.DatePickerFragment
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.presentation.reusableviews.ImagePickerFragment
import com.torlevel.android.presentation.reusableviews.LoadingDialogFragment
import com.torlevel.android.presentation.reusableviews.QuotationTermsAndConditionFragment
import com.torlevel.android.util.constants.AssetContext
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import id.co.grosenia.android.BuildConfig
import id.co.grosenia.android.R

/**
 * findFragmentByTag compares tags by string value, so changing a value here stops the helpers from
 * finding dialogs already shown under the old one.
 */
val BaseActivity.DATE_PICKER_FRAGMENT_TAG
    get() = "DATE_PICKER_FRAGMENT"

val BaseActivity.PICKUP_NUMBER_RESULT
    get() = "PICKUP_NUMBER_RESULT"

val BaseActivity.CALL_COURIER_TAG
    get() = "CALL_COURIER_TAG"

val BaseActivity.CATEGORY_FRAGMENT_TAG
    get() = "CATEGORY_FRAGMENT_TAG"

val BaseActivity.TNC_QUOTATION_FRAGMENT_TAG
    get() = "TNC_QUOTATION_FRAGMENT_TAG"

val BaseActivity.LOADING_FRAGMENT_TAG
    get() = "LOADING_FRAGMENT"

val BaseActivity.SELF_LOGISTIC_FRAGMENT_TAG
    get() = "SELF_LOGISTIC_FRAGMENT_TAG"

val BaseActivity.CONFIRM_SELF_LOGISTIC_FRAGMENT_TAG
    get() = "CONFIRM_SELF_LOGISTIC_FRAGMENT_TAG"

val BaseActivity.INFO_DISCOUNT_FRAGMENT_TAG
    get() = "INFO_DISCOUNT_OPTION_TAG"

val BaseActivity.CLOSED_LISTING_FRAGMENT_TAG
    get() = "CLOSED_LISTING_OPTION_TAG"

val BaseActivity.SHOP_INFORMATION_FRAGMENT_TAG
    get() = "SHOP_INFORMATION_FRAGMENT_TAG"

internal fun BaseActivity.showDatePicker(
    listener: DatePickerFragment.OnDatePickerListener?,
    pickerType: Int = 12345
) {
    // A picker already registered under the tag is reused as it is, so the pickerType and listener
    // passed here reach only a newly built picker.
    var fragment = supportFragmentManager.findFragmentByTag(DATE_PICKER_FRAGMENT_TAG) as DatePickerFragment?

    if (fragment == null) {
        fragment = DatePickerFragment.newInstance(pickerType = pickerType, listener = listener)
    }

    // A picker that is already attached is not shown again, so two calls in a row still show only
    // one picker.
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, DATE_PICKER_FRAGMENT_TAG)
    }
}

/**
 * Both image picker overloads use the same literal tag, so whichever opened first is reused by the
 * other, and its limit, or lack of one, stays in effect.
 */
internal fun BaseActivity.showImagePickerDialog(assetContext: AssetContext, callback: ImagePickerCallback) {
    val imagePickerTag = "IMAGE_PICKER_TAG"

    var fragment = supportFragmentManager.findFragmentByTag(imagePickerTag) as ImagePickerFragment?
    if (fragment == null) {
        fragment = ImagePickerFragment.newInstance(assetContext, callback)
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, imagePickerTag)
    }
}

internal fun BaseActivity.showImagePickerDialog(
    assetContext: AssetContext,
    callback: ImagePickerCallback,
    limit: Int
) {
    val imagePickerTag = "IMAGE_PICKER_TAG"
    var fragment = supportFragmentManager.findFragmentByTag(imagePickerTag) as ImagePickerFragment?
    if (fragment == null) {
        fragment = ImagePickerFragment.newInstanceWithLimit(assetContext, callback, limit)
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, imagePickerTag)
    }
}

internal fun BaseActivity.showQuotationTnC() {
    var fragment =
        supportFragmentManager.findFragmentByTag(TNC_QUOTATION_FRAGMENT_TAG) as QuotationTermsAndConditionFragment?
    if (fragment == null) {
        fragment = QuotationTermsAndConditionFragment.newInstance()
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, TNC_QUOTATION_FRAGMENT_TAG)
    }
}

internal fun BaseActivity.showTorlevelLoading() {
    var fragment = supportFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    if (fragment == null) {
        fragment = LoadingDialogFragment.newInstance()
    }
    // This is set on every call, including on a reused instance, so back presses and outside taps
    // never close the activity's loading dialog; it closes only through hideTorlevelLoading.
    fragment.isCancelable = false
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, LOADING_FRAGMENT_TAG)
    }
}

internal fun BaseActivity.showCallCourierDialog(
    orderId: String,
    orderNumber: String,
    productWeight: Double,
    cod: Int,
    listener: PickupDialogFragment.PickupListener
) {
    var fragment = supportFragmentManager.findFragmentByTag(CALL_COURIER_TAG) as PickupDialogFragment?

    if (fragment == null) {
        fragment = PickupDialogFragment.newInstance(orderId, orderNumber, productWeight, cod, listener)
        // Only a newly built courier dialog is made non-cancelable; a reused one keeps its
        // existing setting.
        fragment.isCancelable = false
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, CALL_COURIER_TAG)
    }
}

internal fun BaseActivity.showPickupNumberResultDialog(
    orderId: String
) {
    var fragment = supportFragmentManager.findFragmentByTag(PICKUP_NUMBER_RESULT) as ShowPickupNumberResultDialogFragment?

    if (fragment == null) {
        fragment = ShowPickupNumberResultDialogFragment.newInstance(orderId)
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, PICKUP_NUMBER_RESULT)
    }
}

internal fun BaseActivity.showCategoryExploreBottomSheetDialog(
    category: Category,
    categoryBottomSheetListener: CategoryListDialogFragment.CategoryBottomSheetListener
) {
    var fragment = supportFragmentManager.findFragmentByTag(CATEGORY_FRAGMENT_TAG) as CategoryListDialogFragment?
    if (fragment == null) {
        fragment = CategoryListDialogFragment.newInstance(categoryBottomSheetListener, category)
    }
    if (!fragment.isAdded) {
        fragment.show(supportFragmentManager, CATEGORY_FRAGMENT_TAG)
    }
}

internal fun BaseActivity.hideTorlevelLoading() {
    // When no loading dialog is registered under the tag, this has no effect, so hiding without a
    // prior show does nothing.
    val locationFragment = supportFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    locationFragment?.dismiss()
}

/**
 * Animations are set only when the transaction goes on the back stack: backAnimation true uses the
 * left-entering pair, false the right-entering pair. The two-argument setCustomAnimations sets
 * only enter and exit, so popping the entry runs no custom animation.
 */
internal fun BaseActivity.replaceFragment(
    @IdRes viewRes: Int,
    fragment: Fragment,
    addToBackStack: Boolean,
    backAnimation: Boolean = false
) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    if (addToBackStack) {
        if (backAnimation) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
        }
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.replace(viewRes, fragment)
    // commit() schedules the transaction instead of running it at once, and it throws if the
    // activity has already saved its state.
    fragmentTransaction.commit()
}

internal fun BaseActivity.addFragment(
    @IdRes viewRes: Int,
    fragment: Fragment,
    addToBackStack: Boolean
) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    // add keeps any fragment already in the container and places the new one over it; this helper
    // sets no animation.
    fragmentTransaction.add(viewRes, fragment)
    if (addToBackStack) {
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.commit()
}

/**
 * The URI uses this build's application id, so the settings screen opens on this app's own details
 * page.
 */
internal fun Activity.openAppSettings() {
    startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${BuildConfig.APPLICATION_ID}")
        )
    )
}

internal fun Context.openAppSettings() {
    startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${BuildConfig.APPLICATION_ID}")
        )
    )
}

/**
 * This goes through childFragmentManager, so viewRes must be a container inside this fragment's
 * own view.
 */
internal fun BaseFragment.replaceFragment(@IdRes viewRes: Int, fragment: Fragment, addToBackStack: Boolean) {
    val fragmentManager = childFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    if (addToBackStack) {
        fragmentTransaction.setTransition(android.R.anim.slide_in_left)
        fragmentTransaction.addToBackStack(null)
    }
    fragmentTransaction.replace(viewRes, fragment)
    fragmentTransaction.commit()
}
