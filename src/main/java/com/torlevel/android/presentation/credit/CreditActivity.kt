/*
 * Shows the signed-in buyer's credit summary and a list of credit-status filters with counts, and
 * opens the status screen for a chosen filter. The base activity's init hooks wire things up: the
 * view model fetches credit and filter counts, and two observers show or hide the views and render
 * the results. A deep link can send a logged-out user to login, or jump straight to filter 2. A
 * Sonic web session for a fixed page is created after the engine exists, bound to a client and
 * destroyed with the activity.
 */
package com.torlevel.android.presentation.credit

import android.annotation.SuppressLint
import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import com.torlevel.android.presentation.credit.CreditStatusFilterListItemAdapter.CreditStatusFilterListItem
import com.torlevel.android.presentation.credit.status.CreditStatusActivity
import com.torlevel.android.presentation.decoration.DividerItemDecorator
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.payment.TorlevelSonicRuntime
import com.torlevel.android.presentation.payment.TorlevelSonicSessionClient
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_buyer_credit.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class CreditActivity : TorlevelBaseActivity(),
        CreditStatusFilterListItemAdapter.CreditStatusFilterListener {

  companion object {
    /**
     * Launches the screen with no extras, so handleDeepLink finds no intent data and does nothing.
     */
    fun start(context: Context) {
      context.startActivity<CreditActivity>()
    }
  }

  private val viewModel: CreditViewModel by viewModel()
  private val sonicSessionUrl = "https://credit-terms.shopapp.example/"

  private val preference: PreferenceManager by inject()

  private val filterAdapter by lazy {
    // Created on first use with an empty list; rows arrive later through setFilterItems, and the
    // third argument is passed as given.
    CreditStatusFilterListItemAdapter(this, mutableListOf(), 99)
  }

  override val layoutResource = R.layout.activity_buyer_credit

  override fun initAction() {
    filterAdapter.setListener(this)
  }

  override fun initIntent() {
    handleDeepLink()
  }

  override fun initLib() {
    initSonicEngine()
  }

  override fun initProcess() {
    initObserver()
  }

  override fun initUI() {
    setupToolbar(toolbarCredit, getString(R.string.title_credit), true)
    setupRecyclerView()
    loadCreditData()
    startSonicSession()
  }

  /**
   * Set in startSonicSession and released in onDestroy; it stays null if creation returns null.
   */
  private var sonicSession : SonicSession? = null
  private var sessionClient = TorlevelSonicSessionClient()

  override fun onDestroy() {
    // The session is destroyed before the base teardown so it does not outlive the activity.
    sonicSession?.destroy()
    super.onDestroy()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when(item.itemId) {
      android.R.id.home -> finishActivity()
    }

    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // Refetches whenever the activity resumes, so data is refreshed after returning from
    // CreditStatusActivity. loadCreditData does nothing when the user is not logged in.
    loadCreditData()
  }

  /**
   * The filter value is one of the codes 1 to 5 built in setFilterItems; the view and position are
   * only logged.
   */
  override fun onFilterSelected(it: View, adapterPosition: Int, filter: Int) {
    Timber.d("Clicked credit($adapterPosition) filter : $filter")
    CreditStatusActivity.start(this, filter)
  }

  /**
   * With no intent data nothing happens. A logged-out user is sent to login and this screen
   * closes. A link with the custom scheme and credit host, or an https link on either listed host
   * with path "/credit", fetches counts and opens filter 2. Position -1 marks it as not coming
   * from a list tap. Any other link only fetches counts.
   */
  private fun handleDeepLink() {
    intent?.data?.let {
      if (!preference["is_logged_in"]) {
        LoginActivity.start(this)
        finish()
        return
      }

      if (it.scheme == "shopapp" && it.host == "credit") {
        viewModel.fetchCreditStatusFilterCount()
        onFilterSelected(findViewById<View>(R.id.rvCreditPaymentStatusFilters), -1, 2)
        return
      } else if (it.scheme == "https" &&
          (it.host == "intra-seller.shopapp.example" ||
              it.host == "seller.shopapp.example") &&
          it.path == "/credit") {

        viewModel.fetchCreditStatusFilterCount()
        onFilterSelected(findViewById<View>(R.id.rvCreditPaymentStatusFilters), -1, 2)
        return
      }

      viewModel.fetchCreditStatusFilterCount()
    }
  }

  private fun initSonicEngine() {
    // The engine is a process-wide singleton, so it is created only when no instance can be
    // obtained yet.
    if(!SonicEngine.isGetInstanceAllowed()) {
      SonicEngine.createInstance(TorlevelSonicRuntime(application),
          SonicConfig.Builder().build())
    }
  }

  private fun startSonicSession() {
    // This relies on initSonicEngine having run, since getInstance needs an existing engine.
    sonicSession = SonicEngine
        .getInstance().createSession(sonicSessionUrl, SonicSessionConfig.Builder().build())

    sonicSession?.bindClient(sessionClient)
  }

  private fun setupRecyclerView() {
    val dividerItemDecoration = DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.divider))
    rvCreditPaymentStatusFilters.apply {
      addItemDecoration(dividerItemDecoration)
      layoutManager = LinearLayoutManager(this@CreditActivity)
      adapter = filterAdapter
    }
  }

  private fun loadCreditData() {
    // Both requests go out only for a logged-in user; otherwise the observers keep their last
    // state.
    if (preference["is_logged_in"]) {
      viewModel.fetchCredit()
      viewModel.fetchCreditStatusFilterCount()
    }
  }

  private fun initObserver() {
    viewModel.creditLiveData.observe(this, Observer {
      // Only Success shows the credit block; Loading, Failure and Empty all hide it.
      if (it is Result.Loading) {
        rlBuyerCredit.hide()
      } else if (it is Result.Success) {
        rlBuyerCredit.show()
        showCredit(it.data)
      } else if (it is Result.Failure) {
        rlBuyerCredit.hide()
      } else if (it is Result.Empty) {
        rlBuyerCredit.hide()
      }
    })

    viewModel.creditStatusFilterCountLiveData.observe(this, Observer {
      if (it is Result.Loading) {
        rvCreditPaymentStatusFilters.hide()
      } else if (it is Result.Success) {
        Timber.d("Credit filter count fetch succeed")
        rvCreditPaymentStatusFilters.show()
        setFilterItems(it.data)
      } else if (it is Result.Failure) {
        rvCreditPaymentStatusFilters.hide()
      } else if (it is Result.Empty) {
        rvCreditPaymentStatusFilters.hide()
      }
    })
  }

  /**
   * Builds five fixed rows whose ids are the filter codes passed to CreditStatusActivity. Rows 1
   * to 3 take their count from the entry with the matching status string, or null when none is
   * returned. Rows 4 and 5 always show 0.
   */
  private fun setFilterItems(data: List<CreditStatusFilterCount>) {
    val filters = mutableListOf<CreditStatusFilterListItem>()
    filters.clear()

    filters.add(
        CreditStatusFilterListItem(
            1,
            getString(R.string.menu_filter_credit_sudah_jatuh_tempo),
            data.find { it.status == "DUE & OVERDUE" }?.count,
            R.drawable.ic_sudah_jatuh_tempo
        )
    )

    filters.add(
        CreditStatusFilterListItem(
            2,
            getString(R.string.menu_filter_credit_belum_jatuh_tempo),
            data.find { it.status == "ISSUED" }?.count,
            R.drawable.ic_belum_jatuh_tempo
        )
    )

    filters.add(
        CreditStatusFilterListItem(
            3,
            getString(R.string.menu_filter_credit_menunggu_konfirmasi_penjual),
            data.find { it.status == "DRAFT" }?.count,
            R.drawable.ic_menunggu_konfirmasi
        )
    )

    filters.add(
        CreditStatusFilterListItem(
            4,
            getString(R.string.menu_filter_credit_sudah_dibayar),
            0,
            R.drawable.ic_sudah_bayar
        )
    )

    filters.add(
        CreditStatusFilterListItem(
            5,
            getString(R.string.menu_filter_credit_dibatalkan),
            0,
            R.drawable.ic_dibatalkan
        )
    )

    // Clearing first makes the new five rows replace the old ones rather than add to them.
    filterAdapter.clear()
    filterAdapter.addOrUpdate(filters)
  }

  @SuppressLint("StringFormatMatches")
  private fun showCredit(data: Credit) {
    // A null balance leaves the text null, so the field shows empty.
    tvCreditBalance.text = data.currentBalance?.toFormattedCurrencyNumber()
    // Available credit is limit minus balance as a whole number. For example, a limit of 5000000
    // and a balance of 1200000.7 give 5000000 - 1200000 = 3800000. Either value missing yields
    // null.
    tvCreditAvailable.text = data.currentBalance?.toLong()?.let { balance ->
      data.limitAmount?.let { limit ->
        (limit - balance).toFormattedCurrencyNumber()
      }
    }
    tvCreditTopDays.text = String.format(getString(R.string.label_top_days),
        data.topDays)
    // For example, a fee of 2.5 renders as "2.5%", since %% is a literal percent sign.
    tvAdminFee.text = String.format("%s%%", data.adminPercentageFee)
    // The per-day penalty value is placed directly before the label text, with no separator added.
    tvCreditLatePenalty.text = String.format(
        "%s%s", data.latePenaltyPercentagePerDay,
        getString(R.string.label_credit_late_penalty))
  }
}
