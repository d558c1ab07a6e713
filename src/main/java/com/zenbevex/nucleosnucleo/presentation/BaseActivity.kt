/*
 * Gives every screen a fixed start-up order. onCreate sets the layout and then calls the five init
 * hooks in turn, so subclasses fill in hooks instead of overriding onCreate. The toolbar helpers
 * make a given toolbar the action bar and then title it. With a null toolbar, whatever action bar
 * is already set gets the title and up button, and nothing happens when there is none.
 */
package com.zenbevex.nucleosnucleo.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Sets the screen's layout, then runs the set-up steps in order: libraries, the starting intent,
 * the views, their actions, and the first loading.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Layout resource id that setContentView receives before any hook runs.
     */
    abstract val layoutResource: Int

    abstract fun initLib()
    abstract fun initIntent()
    abstract fun initUI()
    abstract fun initAction()
    abstract fun initProcess()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that initUI and the later hooks can find their views.
        setContentView(layoutResource)
        initLib()
        initIntent()
        initUI()
        initAction()
        initProcess()
    }

    /** Closes this screen. */
    fun finishActivity() = finish()

    /** Uses the toolbar as the action bar with the title, and an up button when isChild. */
    fun setupToolbar(toolbar: Toolbar?, title: String, isChild: Boolean) {
        toolbar?.let { setSupportActionBar(it) }
        setupToolbar(title, isChild)
    }

    fun setupToolbar(title: String, isChild: Boolean) {
        supportActionBar?.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(isChild)
            setDisplayShowHomeEnabled(isChild)
        }
    }
}
