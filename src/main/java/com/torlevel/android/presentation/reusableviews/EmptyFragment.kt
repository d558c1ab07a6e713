package com.torlevel.android.presentation.reusableviews

import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

/**
 * Placeholder fragment that only shows its layout; every lifecycle hook is left empty.
 */
class EmptyFragment : BaseFragment() {

    override val layoutResId: Int = R.layout.fragment_empty

    companion object

    override fun onInitViews() {

    }

    override fun onSetupListeners() {

    }

    override fun onLoadData() {

    }

    override fun onBindData() {

    }

    override fun onReady() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
