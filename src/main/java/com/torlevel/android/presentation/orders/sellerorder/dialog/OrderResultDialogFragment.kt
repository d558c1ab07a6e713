/*
 * Shows a bottom sheet with a title, an image, a description, a sub-description and one action
 * button, all passed as fragment arguments by newInstance. initIntent copies the arguments into
 * fields, and initProcess writes those fields into the views. The action button closes the sheet
 * and then runs an optional callback that the host sets through setNextAction. The close button
 * only dismisses.
 */
package com.torlevel.android.presentation.orders.sellerorder.dialog

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.util.emptyString
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class OrderResultDialogFragment : TorlevelBottomSheetDialogFragment() {

    private var title = emptyString()
    private var imageRes = R.drawable.ic_succes_accent_check_list
    private var description = emptyString()
    private var subDescription = emptyString()
    private var actionLabel = emptyString()
    /**
     * Not stored in the arguments; it is set only through setNextAction, and while it is null the
     * action button just dismisses.
     */
    private var nextAction: (() -> Unit)? = null

    override val layoutResource = R.layout.fragment_order_result_dialog

    override fun initUI() {
    }

    override fun initLib() {
    }

    override fun initProcess() {
        requireView().findViewById<TextView>(ViewIds.tvTitle).text = title
        requireView().findViewById<ImageView>(ViewIds.ivImage).setImageResource(imageRes)
        requireView().findViewById<TextView>(ViewIds.tvDescription).text = description
        requireView().findViewById<TextView>(ViewIds.tvSubDescription).text = subDescription
        requireView().findViewById<MaterialButton>(ViewIds.btnAction).text = actionLabel
    }

    fun setNextAction(nextAction: (() -> Unit)?) {
        this.nextAction = nextAction
    }

    override fun initAction() {
        requireView().findViewById<MaterialButton>(ViewIds.btnAction).onClick {
            dismiss()
            // Runs after dismiss has been called, so the callback starts while the sheet is
            // already closing.
            nextAction?.invoke()
        }

        requireView().findViewById<ImageButton>(ViewIds.btnClose).onClick {
            dismiss()
        }
    }

    override fun initIntent() {
        arguments?.let {
            // Each string falls back to empty when its key is absent, so a missing text shows as a
            // blank view.
            title = it.getString("dialog_title", emptyString())
            imageRes = it.getInt("dialog_image")
            description = it.getString("dialog_description", emptyString())
            subDescription = it.getString("dialog_sub_description", emptyString())
            actionLabel = it.getString("dialog_action_label", emptyString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Packs every display value into the bundle under the keys that initIntent reads; the
         * callback is not part of the bundle and must be attached afterwards with setNextAction.
         */
        fun newInstance(
            titleLabel: String,
            image: Int,
            description: String,
            subDescription: String,
            actionLabel: String
        ): OrderResultDialogFragment {
            val fragment = OrderResultDialogFragment()
            val bundle = Bundle()
            bundle.putString("dialog_title", titleLabel)
            bundle.putInt("dialog_image", image)
            bundle.putString("dialog_description", description)
            bundle.putString("dialog_sub_description", subDescription)
            bundle.putString("dialog_action_label", actionLabel)

            fragment.arguments = bundle
            return fragment
        }
    }
}
