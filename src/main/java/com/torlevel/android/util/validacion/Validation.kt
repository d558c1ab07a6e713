/*
 * A Validation checks one field against ordered rules and shows or clears its error; a Validator
 * runs a form's Validations and reports to its listener, on demand or, in ReactiveValidator, after
 * each text change.
 */
package com.torlevel.android.util.validacion

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/** A check of a text field's text; errorMessage is shown when it fails. */
interface Rule {
    val errorMessage: String
    fun isValid(text: String): Boolean
}

interface ValidationListener {
    fun onValidationSuccess()
    fun onValidationFailed()
}

/**
 * The rules of one field, a TextInputLayout or a text view. validate shows the first failing
 * rule's message on the field, or clears it, and tells whether every rule passed.
 */
class Validation(val view: View, val rules: List<Rule>) {

    /**
     * A TextInputLayout without an edit text, or a view that is neither kind, reads as no text.
     */
    val text: String
        get() = when (view) {
            is TextInputLayout -> view.editText?.text?.toString().orEmpty()
            is TextView -> view.text.toString()
            else -> ""
        }

    fun validate(): Boolean {
        // Rules run in order and stop at the first failure; when all pass the error is null, which
        // clears the field's shown error.
        val error = rules.firstOrNull { !it.isValid(text) }?.errorMessage
        when (view) {
            is TextInputLayout -> view.error = error
            is TextView -> view.error = error
        }
        return error == null
    }
}

/** Validates a form's fields together and tells its listener the outcome. */
abstract class Validator(val validations: MutableList<Validation>) {

    var listener: ValidationListener? = null
        /**
         * The JvmName keeps this setter apart from the explicit setListener, which would otherwise
         * share its JVM signature.
         */
        @JvmName("assignListener") set

    fun setListener(listener: ValidationListener?) {
        this.listener = listener
    }

    open fun addValidation(validation: Validation) {
        validations.add(validation)
    }

    /** Checks every field, so each shows its own error, and reports the whole form. */
    fun validate(): Boolean {
        // map runs every validation before all reads the results, since all alone would stop at
        // the first failure; an empty form counts as valid.
        val valid = validations.map { it.validate() }.all { it }
        if (valid) listener?.onValidationSuccess() else listener?.onValidationFailed()
        return valid
    }
}

/** Validates only when asked. */
class PassiveValidator(validations: List<Validation>) : Validator(validations.toMutableList())

/** Validates the whole form again whenever one of its fields changes. */
class ReactiveValidator(validations: ArrayList<Validation>) : Validator(validations) {

    init {
        validations.forEach { watch(it) }
    }

    override fun addValidation(validation: Validation) {
        super.addValidation(validation)
        watch(validation)
    }

    private fun watch(validation: Validation) {
        // The edit text inside a TextInputLayout, else the view itself if a text view; other views
        // go unwatched.
        val field = (validation.view as? TextInputLayout)?.editText ?: validation.view as? TextView
        field?.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                validate()
            }
        })
    }
}
