/*
 * Lets the user report a review by sending the order id, rating and review text from the launching
 * intent, together with a chosen reason and free text, through ReportsReviewViewModel. The report
 * button refuses to send until a reason radio button is checked. initProcess observes the view
 * model's result: success shows a thanks dialog whose positive button finishes the screen, and
 * failure shows the returned message.
 */
package com.torlevel.android.presentation.review

import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_reports_review.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class ReportsReviewActivity : BaseActivity() {

    companion object {}

    /**
     * Shown only after a successful report, and its single positive button finishes the activity.
     */
    private fun showAlertOnBackPressed() {
        val positive = getString(R.string.action_yes)
        TorlevelDialogUtils.showTorlevelDialog(this,
                message = "Review telah dilaporkan, terima kasih",
                positive = positive,
                positiveListener = { this.finishActivity() })
    }

    override fun initLib() {

    }

    /**
     * These defaults stay in place when the intent lacks the matching extras, and postReview then
     * sends empty text and a rating of 0.
     */
    private var orderId = emptyString()
    private var reviewText = emptyString()
    private var rating = 0

    private val preferenceManager: PreferenceManager by inject()
    private val reviewViewModel: ReviewViewModel by viewModel()
    private val reportViewModel: ReportsReviewViewModel by viewModel()


    @Suppress("LocalVariableName", "PrivatePropertyName")
    private val pm: PreferenceManager by inject()

    override val layoutResource: Int = R.layout.activity_reports_review

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.menu_report), true)
    }

    override fun initIntent() {
        orderId = intent?.getStringExtra("order_id") ?: ""
        reviewText = intent.getStringExtra("review") ?: emptyString()
        // A missing rating extra becomes 0.
        rating = intent.getIntExtra("rating", 0)
    }

    override fun initAction() {
        btnReportNow.onClick {
            val radioButtonID = rg_report.checkedRadioButtonId
            // -1 is what RadioGroup returns when no button is checked, so the user gets the
            // empty-reason error and nothing is sent.
            if (radioButtonID == -1) {
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this,
                        getString(R.string.error_reason_empty))
            } else {
                var radioButton = findViewById<View>(radioButtonID) as RadioButton
                // The reason sent is the visible label of the checked radio button, not its id.
                val reason = radioButton.text.toString()

                reportViewModel.postReview(
                        orderId,
                        rating,
                        reviewText,
                        reason,
                        til_report.editText?.text.toString())
            }
        }
    }

    override fun initProcess() {
        // The thanks dialog waits for the report to be taken; a refused report shows its message.
        reportViewModel.resultLiveData.observe(this) {
            // Result states other than Success and Failure are ignored, so nothing appears while
            // the report is pending.
            when (it) {
                is Result.Success -> showAlertOnBackPressed()
                is Result.Failure -> TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, it.message.orEmpty())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow behaves like the back button, and super is still called
            // afterward.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
