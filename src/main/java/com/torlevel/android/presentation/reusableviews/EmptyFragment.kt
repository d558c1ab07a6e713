/*
 * A placeholder screen that hands BaseFragment the fragment_empty layout and gives every hook it
 * overrides an empty body, so it adds no behaviour beyond that layout.
 */
package com.torlevel.android.presentation.reusableviews

import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R

class EmptyFragment : BaseFragment() {

    override val layoutResource = R.layout.fragment_empty
    override fun initIntent() {}

    companion object {}

    private fun onInitViews() {

    }

    override fun initAction() {

    }

    override fun initProcess() {

    }

    override fun initLib() {

    }

    override fun initUI() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
