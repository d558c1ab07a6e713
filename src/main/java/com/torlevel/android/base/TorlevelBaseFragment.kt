package com.torlevel.android.base

import com.zenbevex.nucleosnucleo.presentation.BaseFragment

/** The app's fragments: the core BaseFragment steps. */
abstract class TorlevelBaseFragment : BaseFragment()
