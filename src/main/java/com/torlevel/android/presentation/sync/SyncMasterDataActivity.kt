/*
 * Holds the user on a sync screen while category interests are fetched, choosing the logged-in or
 * guest request from the is_logged_in preference, both at start and on retry. One observer on the
 * view model's category LiveData drives the UI. Loading hides the buttons, and failure shows the
 * error texts with retry and close. Success waits four seconds, stores the category_version read
 * from the intent (0 when the extra is absent), then finishes.
 */
package com.torlevel.android.presentation.sync

import androidx.lifecycle.Observer
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.presentation.category.CategoryViewModel
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_sync_master_data.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SyncMasterDataActivity : BaseActivity() {

    private val categoryViewModel by viewModel<CategoryViewModel>()
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Same injected type as preferenceManager; this one is only read for is_logged_in, while
     * preferenceManager is only used to write the version.
     */
    private val preference by inject<PreferenceManager>()
    /**
     * Stays 0 until initIntent reads the extra, and a missing extra also yields 0.
     */
    private var categoryVersion = 0

    companion object {}

    override val layoutResource = R.layout.activity_sync_master_data

    override fun initUI() {

    }

    override fun initAction() {
        btnRetry.onClick {
            // Retry repeats the same logged-in or guest branch that initProcess uses.
            if (preference.getBoolean("is_logged_in")){

                categoryViewModel.fetchCategoryInterestFromApi(CategoryQuery(),true)

            }else{

                categoryViewModel.fetchCategoryInterestGuest(CategoryQuery(),true)

            }

        }

        btnClose.onClick {
            finishActivity()
        }
    }

    override fun initIntent() {
        categoryVersion = intent.getIntExtra("category_version", 0)
    }

    override fun initLib() {
        // This screen's only observer; every Result it receives passes through handleSyncResult.
        categoryViewModel.getCategoryInterestFromApi().observe(this, Observer {
            handleSyncResult(it)
        })
    }

    override fun initProcess() {
        if (preference.getBoolean("is_logged_in")){

            categoryViewModel.fetchCategoryInterestFromApi(CategoryQuery(),true)

        }else{

            categoryViewModel.fetchCategoryInterestGuest(CategoryQuery(),true)

        }

    }

    // Back navigation is blocked while master data is syncing.
    override fun onBackPressed() {
        
    }

    private fun handleSyncResult(result: Result<*>?) {
        // A null result matches no branch and leaves the screen unchanged.
        when(result) {
            is Result.Loading -> {
                showRetryActions(false)
            }
            is Result.Failure -> {
                tv_error_title.text = getString(R.string.error_sync_masterdata)
                tv_error_message.text = getString(R.string.error_message_sync_data)
                showRetryActions(true)
            }
            is Result.Success -> {
                // The buttons stay hidden on success, so the user cannot close the screen during
                // the delay.
                showRetryActions(false)
                // Wait a moment, then store the synced version and close.
                GlobalScope.launch {
                    delay(4000L)
                    // The version is stored only after a success, so a failed or abandoned sync
                    // keeps the previously stored version.
                    preferenceManager.putInt("category_version", categoryVersion)
                    finishActivity()
                }
            }
        }
    }

    /**
     * Close and retry are always shown or hidden together.
     */
    private fun showRetryActions(isShow: Boolean) {
        if (isShow) {
            btnClose.visible()
            btnRetry.visible()
        } else {
            btnClose.gone()
            btnRetry.gone()
        }
    }
}
