/*
 * Shows the seller's submission history as a timeline list inside a multi-state view. Each
 * onResume asks the view model to reload, and the observed Result drives the loading, empty, error
 * or content state. A successful list has its first item marked active and is handed to the shared
 * adapter. Tapping a row's button reaches onSubmissionClicked: rejected submissions reopen
 * registration with the revision id, and any other status opens the summary screen.
 */
package com.torlevel.android.presentation.membership.submissionhistory

import android.content.Context
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.domain.submissionhistory.model.Submission
import com.torlevel.android.presentation.membership.registerseller.RegisterSellerActivity
import com.torlevel.android.presentation.membership.registerseller.SubmissionSummaryActivity
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_submission_history.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SubmissionHistoryActivity : BaseActivity(), SubmissionHistoryAdapter.Listener {

    companion object {

        fun start(context: Context){
            context.startActivity<SubmissionHistoryActivity>()
        }

    }

    /**
     * Created once and reused for every reload, with this activity as its click listener, so
     * showSubmissions must clear old rows before adding new ones.
     */
    private val adapter by lazy { SubmissionHistoryAdapter(this, listener = this) }

    /**
     * Resolved through Koin as an activity-scoped ViewModel, so it and its live data outlive
     * configuration changes.
     */
    private val viewModel by lazy { getViewModel<SubmissionHistoryViewModel>() }

    override val layoutResource = R.layout.activity_submission_history

    override fun initIntent() {
    }

    override fun initAction() {
    }

    override fun initLib() {
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_submission_history), true)
    }

    /**
     * Each Result state maps to one state of the multi-state view; only Success carries a list to
     * render.
     */
    private fun handleResult(result: Result<List<Submission>>) {
        when(result) {
            is Result.Loading -> {
                msvSubmissionHistory.showLoading()
            }
            is Result.Empty -> {
                msvSubmissionHistory.showEmpty()
            }
            is Result.Success -> {
                msvSubmissionHistory.showContent()
                val data = result.data
                showSubmissions(data)
            }
            is Result.Failure -> {
                msvSubmissionHistory.showError(result.message.toString())
            }
        }
    }

    /**
     * Flags are written onto the submissions themselves so the adapter's bind can read them; a
     * list of three ends up active, inactive, inactive. Clearing before addAll keeps repeated
     * onResume reloads from stacking duplicate rows.
     */
    private fun showSubmissions(list: List<Submission>) {
        // only the first submission is marked as active
        list.forEachIndexed { index, value ->
            value.isActive = index == 0
        }
        if(adapter.getDatas().size > 0){
            adapter.clear()
        }
        adapter.addAll(list)
        // The layout manager and adapter are reassigned on every successful load.
        rc_submission.layoutManager = LinearLayoutManager(this)
        rc_submission.adapter = adapter
    }

    /**
     * Observing with the activity as lifecycle owner delivers results only while it is started,
     * and drops the observer when it is destroyed.
     */
    private fun initObserver() {
        viewModel.getResult()
            .observe(this, Observer {
                handleResult(it)
            })
    }

    /**
     * The status code decides the target: rejected opens the registration screen with 134 and the
     * revision id, and every other status opens the summary.
     */
    override fun onSubmissionClicked(revisionId: String, status: Int) {
        if (status == SellerRegistrationStatus.REJECTED.status) {
            RegisterSellerActivity.startWithRevision(this, 134, revisionId)
        } else {
            SubmissionSummaryActivity.start(this, revisionId)
        }
    }

    /**
     * Reloading here also refreshes the list after returning from the registration or summary
     * screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadSubmissionHistory()
    }

    /**
     * The toolbar home arrow acts as back, while super still supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
