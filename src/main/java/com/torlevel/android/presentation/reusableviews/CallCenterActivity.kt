/*
 * Contact screen that loads a Post through the view model and offers WhatsApp, phone and email
 * actions. initProcess attaches an observer and then calls loadPost. On success, handleResult
 * copies the Post's fields into this activity's vars and then writes them to the text views. On
 * failure, a non-null error is passed to c and the activity is finished. Each contact card's
 * handler reads those vars, so taps do nothing until a loaded value is non-empty.
 */
package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.c
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_call_center.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class CallCenterActivity : BaseActivity() {

  // region Initialization

  private var whatsAppNumber = emptyString()
  private var phoneNumber = emptyString()
  private var email = emptyString()

  /**
   * These are only displayed. applyPost fills headline, subheadline and address from
   * cs_phone_line1 to 3, and hours, fax and website from wa_phone_line1 to 3.
   */
  private var headline = emptyString()
  private var subheadline = emptyString()
  private var address = emptyString()
  private var hours = emptyString()
  private var fax = emptyString()
  private var website = emptyString()

  /**
   * One ACTION_VIEW intent is kept and reused, and openWhatsAppChat overwrites its data on every
   * tap.
   */
  private val whatsAppIntent = Intent(Intent.ACTION_VIEW)
  private val viewModel: BaseViewModel by viewModel()

  // endregion Initialization

  companion object {
    fun start(context: Context) {
      context.startActivity<CallCenterActivity>()
    }
  }

  override val layoutResource = R.layout.activity_call_center

  override fun initLib() {
    // no-op
  }

  override fun initIntent() {
    // no-op
  }

  /**
   * Each handler checks that its value is non-empty first, because all three start empty and only
   * applyPost sets them.
   */
  override fun initAction() {
    cvContactByWa.c {
      if (whatsAppNumber.isNotEmpty()) {
        openWhatsAppChat()
      }
    }
    cvContactByCall.c {
      if (phoneNumber.isNotEmpty()) {
        dialPhone()
      }
    }
    cvContactByEmail.c {
      if (email.isNotEmpty()) {
        composeEmail()
      }
    }
  }

  override fun initProcess() {
    // The observer is attached before the load is requested, so the result of loadPost reaches
    // handleResult.
    initObserver()
    viewModel.loadPost()
  }

  override fun initUI() {
    setupToolbar(toolbar, getString(R.string.label_grosera_call_center), true)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
      }
    }
    // After handling home, the call still falls through to super, and its return value is used.
    return super.onOptionsItemSelected(item)
  }

  // region Observer

  private fun initObserver() {
    viewModel.dataGlobalInfo.observe(this, {
      handleResult(it)
    })
  }

  private fun handleResult(result: Result<Post>) {
    when (result) {
      is Result.Success -> {
        applyPost(result.a)
        // applyPost must run first, because bindContactDetails reads the fields it sets.
        bindContactDetails()
      }
      is Result.Failure -> {
        result.a?.let { c(it) }
        finishActivity()
      }
    }
  }

  // endregion Observer

  // region Action

  private fun openWhatsAppChat() {
    whatsAppIntent.data = Uri.parse(String.format("%s%s", "https://wa.me/", whatsAppNumber))
    startActivity(whatsAppIntent)
  }

  private fun dialPhone() {
    // ACTION_DIAL opens the dialer with "tel:" plus the number filled in and leaves placing the
    // call to the user.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(String.format("%s%s", "tel:", phoneNumber))))
  }

  private fun composeEmail() {
    // ACTION_SENDTO with a mailto URI restricts the targets to email apps. The subject is the call
    // center label plus "Example Store", and the body is empty.
    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    emailIntent.putExtra(
      Intent.EXTRA_SUBJECT,
      String.format("%s %s", getString(R.string.label_grosera_call_center), "Example Store")
    )
    emailIntent.putExtra(
      Intent.EXTRA_TEXT,
      emptyString()
    )

    val chooserTitle = String.format("%s %s", getString(R.string.label_grosera_call_center), "Example Store")
    startActivity(Intent.createChooser(emailIntent, chooserTitle))
  }

  // endregion Action

  // region Bind

  private fun applyPost(post: Post) {
    post.apply {
      whatsAppNumber = contactCenterByWa
      phoneNumber = contactCenterByCall
      email = contactCenterByEmail

      headline = cs_phone_line1
      subheadline = cs_phone_line2
      address = cs_phone_line3

      hours = wa_phone_line1
      fax = wa_phone_line2
      website = wa_phone_line3
    }
  }

  private fun bindContactDetails() {
    // The ?. calls skip any view the synthetic lookup returns as null.
    tvHeadline?.text = headline
    tvSubheadline?.text = subheadline
    tvAddress?.text = address

    tvHours?.text = hours
    tvFax?.text = fax
    tvWebsite?.text = website
  }

  // endregion Bind

}
