/*
 * Repeats the activity's dialog helpers for BaseFragment and TorlevelBottomSheetDialogFragment,
 * using each host's childFragmentManager. The same pattern applies: find by tag, build if missing,
 * show if not added. This keeps one image picker or loading dialog per host fragment. Because each
 * manager belongs to its own fragment, the activity's hideTorlevelLoading does not find a loading
 * dialog shown here, even though the tag string is the same. Show and hide must therefore be
 * called on the same receiver.
 */
package com.torlevel.android.util.extensions

import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.presentation.reusableviews.ImagePickerFragment
import com.torlevel.android.presentation.reusableviews.LoadingDialogFragment
import com.torlevel.android.util.constants.AssetContext
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

val BaseFragment.LOADING_FRAGMENT_TAG
    get() = "LOADING_FRAGMENT"

internal fun BaseFragment.showImagePickerDialog(assetContext: AssetContext, callback: ImagePickerCallback) {
    val imagePickerTag = "IMAGE_PICKER_TAG"
    var fragment = childFragmentManager.findFragmentByTag(imagePickerTag) as ImagePickerFragment?
    if (fragment == null) {
        fragment = ImagePickerFragment.newInstance(assetContext, callback)
    }
    if (!fragment.isAdded) {
        fragment.show(childFragmentManager, imagePickerTag)
    }
}

internal fun BaseFragment.showTorlevelLoading(isCancelable: Boolean = false) {
    var fragment = childFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    if (fragment == null) {
        fragment = LoadingDialogFragment.newInstance()
    }
    // The flag is applied on every call, so a reused dialog takes the value from the latest
    // request; the default false stops back presses and outside taps from closing it.
    fragment.isCancelable = isCancelable
    if (!fragment.isAdded) {
        fragment.show(childFragmentManager, LOADING_FRAGMENT_TAG)
    }
}

internal fun BaseFragment.hideTorlevelLoading() {
    val locationFragment = childFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    locationFragment?.dismiss()
}

val TorlevelBottomSheetDialogFragment.LOADING_FRAGMENT_TAG
    get() = "LOADING_FRAGMENT"

internal fun TorlevelBottomSheetDialogFragment.showTorlevelLoading(isCancelable: Boolean = false) {
    var fragment = childFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    if (fragment == null) {
        fragment = LoadingDialogFragment.newInstance()
    }
    fragment.isCancelable = isCancelable
    if (!fragment.isAdded) {
        fragment.show(childFragmentManager, LOADING_FRAGMENT_TAG)
    }
}

internal fun TorlevelBottomSheetDialogFragment.hideTorlevelLoading() {
    val locationFragment = childFragmentManager.findFragmentByTag(LOADING_FRAGMENT_TAG) as LoadingDialogFragment?
    locationFragment?.dismiss()
}
