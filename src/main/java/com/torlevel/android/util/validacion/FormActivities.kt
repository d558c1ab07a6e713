/*
 * Base screens that own a Validator with themselves as its listener; subclasses register fields
 * through addValidation.
 */
package com.torlevel.android.util.validacion

import com.zenbevex.nucleosnucleo.presentation.BaseActivity

/**
 * A screen whose form is validated again on every change of its fields; the outcome goes to
 * onValidationSuccess and onValidationFailed.
 */
abstract class ReactiveFormActivity : BaseActivity(), ValidationListener {

    /**
     * Every field added later gets a text watcher, so each keystroke validates the whole form.
     */
    protected val validator: Validator = ReactiveValidator(arrayListOf()).also { it.listener = this }

    abstract fun setupFormValidation()

    fun addValidation(validation: Validation) = validator.addValidation(validation)

    /** Validation is set up first, before the screen's steps fill its fields. */
    override fun initLib() = setupFormValidation()
}

/** A screen whose form is validated when it calls validate. */
abstract class PassiveFormActivity : BaseActivity(), ValidationListener {

    /**
     * Starts empty; fields are only checked when validate is called.
     */
    protected val validator: Validator = PassiveValidator(mutableListOf()).also { it.listener = this }

    abstract fun setupFormValidation()

    fun addValidation(validation: Validation) = validator.addValidation(validation)

    /**
     * Also calls onValidationSuccess or onValidationFailed before returning.
     */
    fun validate(): Boolean = validator.validate()
}
