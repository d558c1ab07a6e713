/*
 * Shapes every bottom sheet the same way: layoutResource is inflated, then onViewCreated runs the
 * five init steps in their fixed order, once for each new view.
 */
package com.torlevel.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The app's bottom sheets: the layout, then the same set-up steps as the base screens once the
 * view exists.
 */
abstract class TorlevelBottomSheetDialogFragment : BottomSheetDialogFragment() {

    abstract val layoutResource: Int

    abstract fun initLib()
    abstract fun initIntent()
    abstract fun initUI()
    abstract fun initAction()
    abstract fun initProcess()

    /**
     * attachToRoot stays false because the fragment adds the view itself, and a view that is
     * already attached would fail as already having a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResource, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLib()
        initIntent()
        initUI()
        initAction()
        initProcess()
    }
}
