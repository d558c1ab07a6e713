/*
 * Adds a toolbar with a title and an up button on top of the multi-state activity, with the up
 * button acting as back.
 */
package com.zenbevex.nucleo.presentation

import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.appcompat.widget.Toolbar

abstract class MultiStateSubActivity : MultiStateActivity() {

  abstract val toolbarTitle: String
  abstract val toolbar: Toolbar?

  @CallSuper
  override fun initUI() {
    // super.initUI runs first, so the content and state layouts are set before the toolbar.
    super.initUI()
    if (toolbar != null) {
      setupToolbar(toolbar, toolbarTitle, true)
    } else {
      setupToolbar(toolbarTitle, true)
    }
  }

  /**
   * Handles the home item; other items go on to the fragments' menu handlers.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> onBackPressed()
    }
    return item.itemId == android.R.id.home || super.onOptionsItemSelected(item)
  }
}
