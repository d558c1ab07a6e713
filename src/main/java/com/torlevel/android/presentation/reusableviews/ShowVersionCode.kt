/*
 * Screen that shows a fixed app name and version code, with a toolbar whose up button goes back.
 * Each BaseActivity hook has its own job. initUI sets up the toolbar with the app-info title.
 * initAction fills both text views. initProcess asks the view model to load its data.
 */
package com.torlevel.android.presentation.reusableviews

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.R.id.toolbar
import com.torlevel.android.R.id.tvAppName
import com.torlevel.android.R.id.tvVersionCode
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShowVersionCode : BaseActivity() {
    private var versionCode = 307
    private var appName = "SampleShop"
    private val viewModel: BaseViewModel by viewModel()

    companion object {

    }

    private val layoutRes: Int = R.layout.layout_version_code

    override val layoutResource = layoutRes

    override fun initAction() {
        findViewById<TextView>(tvAppName).text = appName
        findViewById<TextView>(tvVersionCode).text = "Version Code: $versionCode"
    }

    override fun initIntent() {

    }

    override fun initLib() {

    }

    override fun initProcess() {
        viewModel.loadPost()
    }

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(toolbar), getString(R.string.menu_app_info), true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers onBackPressed, but the method still returns the superclass result
        // rather than true.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
