package com.torlevel.android.base

import com.zenbevex.nucleosnucleo.presentation.BaseActivity

/** The app's screens: the core BaseActivity steps, with the app's loading and dialog helpers. */
abstract class TorlevelBaseActivity : BaseActivity()
