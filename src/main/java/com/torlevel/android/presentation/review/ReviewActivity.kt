/*
 * Shows one order's review screen, either read-only for an order already reviewed or editable with
 * a submit button, and sends new ratings through the injected ReviewViewModel. start packs a
 * review type and a Review into the intent, and initIntent unpacks them. initUI fills the shop
 * header and picks the mode, and initAction reads the bar and the note on submit. initObserver
 * turns the view model's Result stream into a loading overlay, a success dialog plus a bus event,
 * or a toast.
 */
package com.torlevel.android.presentation.review

import android.content.Context
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.ReviewSuccessEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt
import unnamed.TorlevelDialogUtils

class ReviewActivity : BaseActivity() {

    val viewModel: ReviewViewModel by inject()

    private var review: Review? = null
    private var rating = 0
    private var orderId: String = emptyString()
    private var reviewType: String = emptyString()
    private var reviewText: String = emptyString()

    override val layoutResource = R.layout.activity_review

    override fun initAction() {
        findViewById<MaterialButton>(com.torlevel.android.R.id.btnReview).onClick {
            // roundToInt turns a half-star value such as 3.5 into 4, so the view model always gets
            // a whole number.
            rating = findViewById<AppCompatRatingBar>(com.torlevel.android.R.id.rbReview).rating.roundToInt()
            reviewText = findViewById<TextInputLayout>(com.torlevel.android.R.id.tilNotice).editText?.text.toString()
            viewModel.submitReview(orderId, rating, reviewText)
        }
    }

    override fun initIntent() {
        reviewType = intent?.getStringExtra(EXTRA_REVIEW_TYPE) ?: emptyString()
        review = intent?.getParcelableExtra(EXTRA_REVIEW)
        // orderId stays empty when the intent carries no Review, and a submit would then send an
        // empty id.
        review?.let { orderId = it.orderId }
    }

    override fun initLib() {
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        // This relies on initIntent having run first. With no Review, the header and mode setup
        // are skipped and only the rating listener below is installed.
        review?.run {
            setupToolbar(findViewById<Toolbar>(com.torlevel.android.R.id.toolbar), orderNo, true)

            findViewById<TextView>(com.torlevel.android.R.id.tvShopLocation).text = shopLocation
            findViewById<TextView>(com.torlevel.android.R.id.tvShopName).text = shopName
            findViewById<CircleImageView>(com.torlevel.android.R.id.imgShop).setImageUrl(this@ReviewActivity, shopImgUrl, R.drawable.img_default_shop)

            // Any review type other than the exact string "reviewed" gives the editable form.
            if (reviewType == REVIEWED) {
                findViewById<MaterialButton>(com.torlevel.android.R.id.btnReview).gone()
                findViewById<TextInputEditText>(com.torlevel.android.R.id.etxtNotice).setText(reviewText)
                findViewById<TextInputLayout>(com.torlevel.android.R.id.tilNotice).hint = emptyString()
                findViewById<TextInputEditText>(com.torlevel.android.R.id.etxtNotice).isEnabled = false
                // Inside run the Review is the receiver, and toFloatOrNull shows this rating is
                // its text value, not the activity's Int field. A null or unparseable value leaves
                // the bar as laid out.
                rating?.toFloatOrNull()?.let {
                    findViewById<AppCompatRatingBar>(com.torlevel.android.R.id.rbReview).rating = it
                }
                findViewById<AppCompatRatingBar>(com.torlevel.android.R.id.rbReview).setIsIndicator(true)
            } else {
                findViewById<MaterialButton>(com.torlevel.android.R.id.btnReview).visible()
                findViewById<AppCompatRatingBar>(com.torlevel.android.R.id.rbReview).setIsIndicator(false)
            }
        }


        // This listener is installed after the read-only preset, so setting the stored rating
        // above does not reach it. In the editable form, the button is enabled only while the
        // chosen rating is above zero.
        findViewById<AppCompatRatingBar>(com.torlevel.android.R.id.rbReview).setOnRatingBarChangeListener { _, rating, _ ->
            findViewById<MaterialButton>(com.torlevel.android.R.id.btnReview).isEnabled = rating > 0
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back, but the super result is still returned instead of true.
        if (item.itemId == android.R.id.home)
            onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    private fun initObserver() {
        viewModel.getPostReviewResult().observe(this) {
            // Idle has no branch, so the view model's initial idle value changes nothing on
            // screen.
            when (it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Success -> {
                    // The event goes out before the dialog appears. The activity finishes only
                    // through the dialog's close action.
                    RxEventBus.post(ReviewSuccessEvent())
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelWithImageDialog(this, getString(R.string.label_review_success),getString(R.string.message_review_success),getString(R.string.action_close),{ finishActivity() },null,{},image = R.drawable.ic_like_thumb)
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    // A Failure with a null message shows an empty toast.
                    toast(it.message.orEmpty())
                }
            }
        }
    }

    companion object {

        private const val EXTRA_REVIEW_TYPE = "review_type"
        private const val EXTRA_REVIEW = "review"

        private const val REVIEWED = "reviewed"

        fun start(context: Context?, reviewType: String, review: Review) {
            // A null context makes this do nothing. The Review travels as a parcelable extra that
            // initIntent reads back.
            context?.startActivity<ReviewActivity>(EXTRA_REVIEW_TYPE to reviewType, EXTRA_REVIEW to review)
        }
    }
}
