/*
 * Shows a shop's current balance and its list of balance mutations for one chosen month, with a
 * month-year picker, swipe-to-refresh and a more-options menu that offers e-mail and download
 * actions. The BaseActivity hooks split the work: initIntent reads the shop id, initUI wires the
 * toolbar, list and month label, and initProcess attaches the balance observer, loads the current
 * month and requests the balance. The picker, swipe refresh and retry all clear the adapter and
 * observe a fresh fetchShopMutations result, and the result handlers switch msvSellerMutation
 * between empty, error and content. selectedMonth (1-based) and selectedYear are shared state read
 * by the fetch query and the month button label.
 */
package com.torlevel.android.presentation.seller.balance

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.seller.model.ShopBalance
import com.torlevel.android.domain.seller.model.ShopMutation
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.adapter.ShopMutationAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showToast
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_seller_mutation.*
import kotlinx.android.synthetic.main.layout_dialog_send_mutation_balance.view.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

class SellerMutationActivity : BaseActivity(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {
  companion object {}

  /**
   * Created on first use with an empty mutable list; the load methods clear it and the success
   * handlers add rows to it.
   */
  private val shopMutationAdapter by lazy { ShopMutationAdapter(this, mutableListOf()) }

  private val sellerViewModel by viewModel<SellerViewModel>()
  private val preferenceManager by inject<PreferenceManager>()

  /**
   * Snapshot taken when the activity is constructed, so the default filter is the month current at
   * that moment.
   */
  private val calendar = Calendar.getInstance()
  private var selectedYear = calendar.get(Calendar.YEAR)
  /**
   * Calendar.MONTH is 0-based, so one is added to keep selectedMonth 1-based, e.g. March reads 2
   * and is stored as 3.
   */
  private var selectedMonth = calendar.get(Calendar.MONTH) + 1
  private var shopId: String = emptyString()
  /**
   * Never reassigned; each fetch passes a copy whose first two constructor parameters take the
   * month and year as strings.
   */
  private var query = ShopMutationQuery()

  override val layoutResource: Int = R.layout.activity_seller_mutation

  override fun initAction() {
    // The two action buttons stay visible until one of them is tapped, and each tap hides both
    // again.
    btnMoreOptions.click {
      btnSendEmail.visible()
      btnDownloadMutation.visible()
    }
    btnSendEmail.click {
      // Only the positive button label is given, so the message view stays hidden, the negative
      // button stays hidden and the title text is set to null.
      sendEmailDialog(
          context = this,
          title = null,
          message = null,
          positive = getString(R.string.action_mutation_sending_email),
          positiveListener = {},
          negative = null,
          negativeListener = {},
      )

      btnSendEmail.gone()
      btnDownloadMutation.gone()
    }
    btnDownloadMutation.click {
      btnSendEmail.gone()
      btnDownloadMutation.gone()
    }
    // Reloads the same month; the result handlers call hideRefreshing, so the spinner stops
    // whatever the outcome.
    swipeRefreshMutation.setOnRefreshListener {
      loadMonthSellerMutation(selectedMonth, selectedYear)
    }

    btnFilterMonthYear.click {
      // The picker takes a 0-based month, so selectedMonth 3 is passed as 2.
      val monthYearPickerDialogFragment =
          MonthYearPickerDialogFragment.getInstance(
              selectedMonth - 1,
              selectedYear,
              getString(R.string.label_choose_month),
          )

      if (monthYearPickerDialogFragment.isNotNull()) {
        monthYearPickerDialogFragment.show(supportFragmentManager, null)

        // The callback reports a 0-based month, so picking the last month gives 11, which is
        // stored as 12 before the reload and the label update.
        monthYearPickerDialogFragment.setOnDateSetListener { year, monthOfYear ->
          selectedMonth = monthOfYear + 1
          selectedYear = year
          loadMonthSellerMutation(selectedMonth, selectedYear)
          updateMonthButtonText()
        }
      }
    }
  }

  /**
   * Mirrors loadMonthSellerMutation but also attaches another balance observer; it serves as the
   * retry action of both failure states and reuses the current selectedMonth and selectedYear.
   */
  private fun initialLoadSellerMutation() {
    shopMutationAdapter.resetEndlessScroll()
    if (shopMutationAdapter.datas.isNotEmpty()) shopMutationAdapter.clear()
    sellerViewModel
        .fetchShopMutations(
            query.copy(
                selectedMonth.toString(),
                selectedYear.toString(),
            ),
        )
        .observe(this@SellerMutationActivity) {
          onInitialMutationResult(it)
        }
    observeShopBalance()
  }

  private fun observeShopBalance() {
    sellerViewModel.sellerBalance.observe(this) {
      onShopBalanceResult(it)
    }
  }

  private fun onShopBalanceResult(result: Result<ShopBalance>) {
    when (result) {
      is Result.Loading -> {
        showToast(getString(R.string.label_on_loading))
      }
      is Result.Failure -> {
        showToast(result.message.toString())
        tvSellerBalance.text =
            "%s".format(
                getString(R.string.label_zero).toDouble().toFormattedCurrencyNumber(),
            )
      }
      is Result.Success -> {
        // shopBalance is nullable; when it is null, format writes the text "null".
        tvSellerBalance.text = "%s".format(result.data.shopBalance?.toFormattedCurrencyNumber())
      }
    }
  }

  private fun onInitialMutationResult(result: Result<List<ShopMutation>>) {
    // Runs before the branch so the refresh spinner stops for empty, failure and success alike.
    hideRefreshing()
    when (result) {
      is Result.Empty -> {
        // The adapter is cleared before every fetch, so in practice this check only fails if rows
        // arrived from another source.
        if (shopMutationAdapter.datas.isEmpty()) {
          msvSellerMutation.showEmpty(
              getString(R.string.error_mutation_not_found),
              resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
          )
        }
      }
      is Result.Failure -> {
        msvSellerMutation.showError(
            message = result.message,
            action = getString(R.string.action_retry) to { initialLoadSellerMutation() },
            drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
        )
      }
      is Result.Success -> {
        msvSellerMutation.showContent()
        // A success with an empty list shows the content state with no rows.
        if (result.data.isNotEmpty()) addMutations(result.data)
      }
    }
  }

  private fun loadMonthSellerMutation(chosenMonth: Int, chosenYear: Int) {
    // Stored first so the retry action and the month label use the same values as this fetch.
    selectedMonth = chosenMonth
    selectedYear = chosenYear

    // The endless-scroll state is reset before clearing so paging restarts from an empty list.
    shopMutationAdapter.resetEndlessScroll()
    if (shopMutationAdapter.datas.isNotEmpty()) shopMutationAdapter.clear()
    sellerViewModel
        .fetchShopMutations(
            query.copy(
                selectedMonth.toString(),
                selectedYear.toString(),
            ),
        )
        .observe(this) {
          onMonthMutationResult(it)
        }
  }

  /**
   * Handles results the same way as onInitialMutationResult, including retry through
   * initialLoadSellerMutation.
   */
  private fun onMonthMutationResult(result: Result<List<ShopMutation>>) {
    hideRefreshing()
    when (result) {
      is Result.Empty -> {
        if (shopMutationAdapter.datas.isEmpty()) {
          msvSellerMutation.showEmpty(
              getString(R.string.error_mutation_not_found),
              resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
          )
        }
      }
      is Result.Failure -> {
        msvSellerMutation.showError(
            message = result.message,
            action = getString(R.string.action_retry) to { initialLoadSellerMutation() },
            drawable = resources.getDrawable(R.drawable.ic_img_error_pending_invitation),
        )
      }
      is Result.Success -> {
        msvSellerMutation.showContent()
        if (result.data.isNotEmpty()) addMutations(result.data)
      }
    }
  }

  @SuppressLint("InflateParams")
  private fun sendEmailDialog(
      context: Context,
      title: String? = null,
      message: String?,
      positive: String?,
      positiveListener: (() -> Unit)?,
      negative: String? = null,
      negativeListener: (() -> Unit)? = null,
      cancelable: Boolean = true,
      messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL,
  ) {
    val layoutInflater = LayoutInflater.from(context)
    val view =
        layoutInflater.inflate(R.layout.layout_dialog_send_mutation_balance, null).apply {
          titleDialog.text = title
          btnPositive.text = positive
          message?.let {
            tvMessage.visible()
            tvMessage.text = it
            tvMessage.gravity = messageTextAlignment
          }
          negative?.let {
            btnNegative.visible()
            btnNegative.text = it
          }
        }

    val dialog =
        AlertDialog.Builder(context)
            .setView(view)
            .create()
            .apply {
              window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
              window?.setGravity(Gravity.CENTER)
              // A transparent background inset by 60 pixels on every side leaves a margin around
              // the dialog content.
              val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
              window?.setBackgroundDrawable(inset)
            }
    dialog.setCancelable(cancelable)
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
    view.btnClose.click {
      dialog.dismiss()
      negativeListener?.invoke()
    }
    view.btnPositive.click {
      dialog.dismiss()
      positiveListener?.invoke()
    }
    view.btnNegative.click {
      dialog.dismiss()
      negativeListener?.invoke()
    }
  }

  override fun initIntent() {
    // Read from preferences under the key "shop_id".
    shopId = preferenceManager.getString("shop_id")
  }

  override fun initLib() {}

  override fun initProcess() {
    // The balance observer is attached before fetchSellerCurrentBalance is called.
    observeShopBalance()
    loadMonthSellerMutation(selectedMonth, selectedYear)
    sellerViewModel.fetchSellerCurrentBalance()
  }

  override fun initUI() {
    setupToolbar(toolbarSellerMutation, getString(R.string.title_seller_mutation), true)

    rvMutation.apply {
      layoutManager = LinearLayoutManager(this@SellerMutationActivity)
      // Vertical dividers between mutation rows.
      addItemDecoration(DividerItemDecoration(this@SellerMutationActivity, DividerItemDecoration.VERTICAL))
      adapter = shopMutationAdapter
    }

    // Endless scroll is bound to this RecyclerView, and load-more callbacks come back to this
    // activity.
    shopMutationAdapter.setEndlessScroll(rvMutation)
    shopMutationAdapter.setOnLoadMoreListener(this)

    updateMonthButtonText()
  }

  private fun addMutations(datas: List<ShopMutation>) {
    shopMutationAdapter.addOrUpdate(datas)
  }

  private fun hideRefreshing() {
    // Only clears the flag while a refresh is in progress.
    if (swipeRefreshMutation.isRefreshing) swipeRefreshMutation.isRefreshing = false
  }

  private fun updateMonthButtonText() {
    val monthName =
        when (selectedMonth) {
          1 -> "Januari"
          2 -> "Februari"
          3 -> "Maret"
          4 -> "April"
          5 -> "Mei"
          6 -> "Juni"
          7 -> "Juli"
          8 -> "Agustus"
          9 -> "September"
          10 -> "Oktober"
          11 -> "November"
          12 -> "Desember"
          else -> selectedMonth.toString()
        }
    // Two spaces pad each side, e.g. selectedMonth 8 gives "  Agustus " followed by the year and
    // two spaces.
    btnFilterMonthYear.text = "  %s %s  ".format(monthName, selectedYear)
  }

  override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {}

  override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
    // A retry tap puts the adapter back in its load-more error state.
    shopMutationAdapter.showLoadMoreError()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The toolbar's home arrow acts as back; super still runs for every item.
    if (item.itemId == android.R.id.home) onBackPressed()
    return super.onOptionsItemSelected(item)
  }
}
