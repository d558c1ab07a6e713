/*
 * Sets up a titled toolbar with an up button for a plain activity, using the given toolbar when
 * present.
 */
package com.zenbevex.nucleo.presentation

import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

abstract class SubActivity : BaseActivity() {

  abstract val toolbarTitle: String
  abstract val toolbar: Toolbar?

  @CallSuper
  override fun initUI() {
    if (toolbar != null) {
      setupToolbar(toolbar, toolbarTitle, true)
    } else {
      setupToolbar(toolbarTitle, true)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> onBackPressed()
    }
    // Every item counts as handled, so none reach the superclass handler, not only home.
    return true
  }
}
