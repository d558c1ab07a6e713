package com.torlevel.android.base

import android.os.Bundle
import android.view.View
import com.torlevel.android.util.validacion.ReactiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.Validator
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

/**
 * A fragment whose form is validated again on every change of its fields; the outcome goes to
 * onValidationSuccess and onValidationFailed.
 */
abstract class ReactiveFormFragment : BaseFragment(), ValidationListener {

    protected val validator: Validator = ReactiveValidator(arrayListOf()).also { it.listener = this }

    abstract fun setupValidation()

    fun addValidation(validation: Validation) = validator.addValidation(validation)

    /** Each new view gets its own validation, set before the fragment's steps fill its fields. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        validator.validations.clear()
        setupValidation()
        super.onViewCreated(view, savedInstanceState)
    }
}
