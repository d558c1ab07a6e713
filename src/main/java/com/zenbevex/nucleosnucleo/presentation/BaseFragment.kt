/*
 * Gives fragments the same hook order as BaseActivity. The hooks run in onViewCreated, so every
 * one of them sees the inflated view. initStateViews is an optional step, empty by default, that
 * runs between reading the intent and setting up the views.
 */
package com.zenbevex.nucleosnucleo.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates the fragment's layout, then runs the same set-up steps as BaseActivity once the view
 * exists, with the state views laid out before the views are set up.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutResource: Int

    abstract fun initLib()
    abstract fun initIntent()
    abstract fun initUI()
    abstract fun initAction()
    abstract fun initProcess()

    open fun initStateViews() {}

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLib()
        initIntent()
        initStateViews()
        initUI()
        initAction()
        initProcess()
    }

    /** Closes the screen that holds this fragment. */
    fun finishActivity() {
        activity?.finish()
    }
}
