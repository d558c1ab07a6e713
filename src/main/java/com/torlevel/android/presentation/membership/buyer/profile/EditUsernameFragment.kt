/*
 * Shows a bottom sheet for editing the buyer's username. onCreateView inflates the layout and
 * builds a PassiveValidator with a not-empty rule on tilChangeName. onActivityCreated then
 * pre-fills the field from the "buyer_username" argument and wires the save button. When
 * validation passes, the entered text goes to the OnUpdateUserNameListener and the sheet closes.
 * When validation fails, the sheet stays open.
 */
package com.torlevel.android.presentation.membership.buyer.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_edit_username.*
import kotlinx.android.synthetic.main.fragment_edit_username.view.*

class EditUsernameFragment: BottomSheetDialogFragment() {

    private lateinit var validator: PassiveValidator
    private lateinit var onUpdateUserNameListener: OnUpdateUserNameListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tilChangeName.editText?.setText(arguments?.getString("buyer_username"))

        btnSave.onClick {
            // Relies on onCreateView having run before onActivityCreated, so the lateinit
            // validator is already built with the not-empty rule.
            if(validator.validate()) {
                val username = tilChangeName.editText?.text.toString()

                onUpdateUserNameListener.onUsernameChanged(username)
                // Unlike dismiss, this does not throw when the host's state has already been
                // saved.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_username, container, false)

        val usernameLayout = view.tilChangeName
        val validations = mutableListOf(
            Validation(
                usernameLayout,
                listOf(notEmptyRule(resources.getString(R.string.error_empty_field)))
            )
        )

        validator = PassiveValidator(validations)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface OnUpdateUserNameListener {
        fun onUsernameChanged(newUsername: String)
    }

    companion object {
        fun newInstance(onUpdateUserNameListener: OnUpdateUserNameListener): EditUsernameFragment {
            return EditUsernameFragment().apply {
                // This is the only place the listener is assigned, and it is not stored in the
                // arguments. A fragment created any other way has no listener when save is
                // clicked.
                this.onUpdateUserNameListener = onUpdateUserNameListener
            }
        }
    }

}
