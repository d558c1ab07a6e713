/*
 * Shows a bottom sheet where the user types a phone number, checks it, and passes it with a prefix
 * to a listener. The listener is either set through setListener or, if none was set, taken from
 * the host context at attach time. The field is validated on every text change and again when Add
 * is pressed. A valid press reports the number, dismisses the sheet and clears the field.
 */
package com.torlevel.android.presentation.membership.businessowner.teammember

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.presentation.reusableviews.CustomPrefixEditText
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import id.co.grosenia.android.R

class InviteTeamMemberFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): InviteTeamMemberFragment =
            InviteTeamMemberFragment()
    }

    /**
     * Held only in memory; a sheet recreated by the system takes its host activity instead.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Falls back to the context only when setListener gave nothing; a host that does not
        // implement Listener leaves it null, so Add still validates and dismisses but reports
        // nothing.
        if (listener == null) listener = context as? Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View =
            inflater.inflate(R.layout.layout_add_team_member, container, false)

        // The text watcher and the Add button share this one Validation, so both apply the same
        // rules: the field must not be empty, and its length is bounded by 8 and 12.
        val validation = Validation(view.findViewById<CustomPrefixEditText>(com.torlevel.android.R.id.edtPhoneNumber), listOf(
            notEmptyRule(getString(R.string.error_phone_number_empty)),
            minMaxLengthRule(
                getString(R.string.error_phone_number_not_valid),
                8,
                12
            )
        ))

        view.findViewById<MaterialButton>(com.torlevel.android.R.id.btnAdd).onClick {

            val phoneNumber = requireView().findViewById<CustomPrefixEditText>(com.torlevel.android.R.id.edtPhoneNumber).text.toString()

            if (validation.validate()) {
                // The field holds the number without the prefix label, which is added only here.
                listener?.inviteTeamMember(getString(R.string.label_prefix_phone_number) + phoneNumber)
                dismiss()
                view.findViewById<CustomPrefixEditText>(com.torlevel.android.R.id.edtPhoneNumber).setText(emptyString())
                // Comes after setText because emptying the field can fire onTextChanged, whose
                // validate call may flag the empty field; clearing the error last removes that.
                view.findViewById<CustomPrefixEditText>(com.torlevel.android.R.id.edtPhoneNumber).error = null
            }
        }

        view.findViewById<MaterialButton>(com.torlevel.android.R.id.btnCancel).onClick {
            dismiss()
        }

        view.findViewById<CustomPrefixEditText>(com.torlevel.android.R.id.edtPhoneNumber).onTextChanged {
            validation.validate()
        }

        return view
    }


    interface Listener {
        fun inviteTeamMember(phoneNumber: String)
    }

}
