/*
 * Lets the user pick a shipping option for an order and hands it back to the caller as an activity
 * result. Intent extras supply the origin, destination, box size, value and an optional earlier
 * choice, and preferences supply the weight. initProcess sends one query to the view model for
 * courier services and an identical one for invalid-weight shippers. The two observers fill
 * ShipperAdapter and InvalidWeightAdapter and show or hide the self-logistic row. A pick in the
 * adapter re-marks the cached courier list, and the choose button either finishes with that option
 * or opens a confirmation dialog whose callback finishes instead.
 */
package com.torlevel.android.presentation.order.shipping

import android.app.Activity
import android.content.Intent
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.presentation.order.paymentorder.CourierShipperServiceQuery
import com.torlevel.android.presentation.order.shipping.adapter.InvalidWeightAdapter
import com.torlevel.android.presentation.order.shipping.adapter.ShipperAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showSnackBar
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading

import id.co.grosenia.android.R

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_shipping_shipper.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShippingShipperActivity : TorlevelBaseActivity(),
    ShipperAdapter.ShippingListener,
    InfoSelfLogisticOptionDialogFragment.OnSelfLogisticOptionListener,
    InvalidWeightAdapter.InvalidWeightListener,
    ConfirmSelfLogisticOptionDialogFragment.OnConfirmSelfLogisticOptionListener {

    companion object {
    }

    /**
     * Set to true after a successful courier-services result and to false after a failed one.
     */
    private var shipperLoaded: Boolean = false
    /**
     * Starts from the "shipping_option" extra and is replaced on every adapter pick; null means
     * nothing is chosen yet.
     */
    private var selectedOption: OptionShipper? = null
    /**
     * Assigned only by setShippers on a successful courier result, and onOptionSelected reads it.
     */
    private lateinit var courierShipperService: List<DataShipper>
    /**
     * Passed to InvalidWeightAdapter when initUI builds it, so that adapter only gets the intent
     * value if initIntent has already run.
     */
    private var shippingWeight: Long = 0
    private var shippingValueAmount: Long = 0
    private var quotationAmount: Double = 0.0

    private lateinit var adapter: ShipperAdapter
    private lateinit var invalidWeightAdapter: InvalidWeightAdapter

    override val layoutResource: Int
        get() = R.layout.activity_shipping_shipper

    private val viewModel: ShippingViewModel by viewModel()

    private val preferenceManager: PreferenceManager by inject()

    //Intent parameters
    private var originLocation = ""
    private var destLocation = ""
    /**
     * Box dimensions fall back to 1 when the caller sends no extra.
     */
    private var shippingLength = 1
    private var shippingWidth = 1
    private var shippingHeight = 1
    private var shopId = emptyString()

    private var shipperList: List<DataShipper> = ArrayList()

    override fun initLib() {}

    private fun initObserver() {
        viewModel.invalidWeightShippers.observe(this) {
            when (it) {
                is Result.Loading -> { msvInvalidWeight.showLoading() }
                is Result.Success -> {
                    msvInvalidWeight.showContent()
                    // Adds the options of each shipper group to the invalid-weight list in turn
                    // through addOrUpdate.
                    for ((i, shipper) in it.data.withIndex()) {
                        updateInvalidWeightOptions(it.data[i].options)
                    }
                }
                is Result.Failure -> { msvInvalidWeight.gone() }
                is Result.Empty -> { msvInvalidWeight.gone() }
            }
        }

        viewModel.courierServicesCod.observe(this) {
            when (it) {
                is Result.Loading -> {
                    msvShipping.showLoading()
                }
                is Result.Success -> {
                    msvShipping.showContent()
                    // Caches the list first, because later picks rebuild the adapter from this
                    // cache.
                    setShippers(it.data)
                    updateShipperAdapter(it.data)
                    updateSelfLogistic(it.data)
                    shipperLoaded = true
                }
                is Result.Failure -> {
                    // Keeps the error message in the state view instead of clearing the list.
                    msvShipping.showError(it.message)
                    shipperLoaded = false
                }

            }
        }
    }

    /**
     * Stops at the first shipper whose type_name equals the label exactly, case included, and
     * shows the row there. Each non-matching shipper before it hides the row. For [A, self, B] the
     * row is hidden after A and shown at self, and B is never checked. With no match the row ends
     * hidden, and an empty list leaves it as it was.
     */
    private fun updateSelfLogistic(data: List<DataShipper>) {
        if (data.isNotEmpty()) {
            for (i in data.indices) {
                if (data[i].type_name.isNotNull() &&
                    data[i].type_name.equals(getString(R.string.label_self_logistic), ignoreCase = false)
                ) {
                    llSelfLogistic.show()
                    val stringSelfLogistic =
                        String.format("%s\n%s\n", data[i].type_name?.uppercase(Locale.ROOT), data[i].description)
                    break
                } else {
                    llSelfLogistic.gone()
                }
            }
        }
    }

    private fun updateInvalidWeightOptions(data: List<OptionShipper>) {
        invalidWeightAdapter.addOrUpdate(data)
    }

    private fun setShippers(list: List<DataShipper>) {
        courierShipperService = list.toMutableList()
    }

    private fun updateShipperAdapter(data: List<DataShipper>) {
        // With a previous selection, selected is rewritten on every option so exactly those
        // matching both rate_id and isCod stay marked; with none, the list is added as-is.
        selectedOption?.let {
            // Clearing first means addOrUpdate rebuilds the list from the new data instead of
            // merging stale rows.
            if (adapter.datas.size > 0) adapter.clear()

            // The selected flags are written onto the OptionShipper objects themselves. The cached
            // courier list holds the same objects, because toMutableList copies only the list, so
            // it carries the marks too.
            for (item in data) {
                if (item.options.isNotEmpty()) {
                    for (item2 in item.options) {
                        if (item2.rate_id == it.rate_id &&
                            item2.isCod == it.isCod
                        ) {
                            item2.selected = true
                        } else {
                            item2.selected = false
                        }
                    }
                }
            }
            adapter.addOrUpdate(data)
        }

            ?: adapter.addAll(data)
    }

    override fun initAction() {
        btnChooseShipper.click {
            selectedOption?.let { option ->
                //Analytic
                TorlevelAnalytics.logPaymentAndDeliveryOpenCourierClickChooseEvent(
                    option.rate_id.toString(),
                    "${option.name} ${option.rate_name}"
                )

                // An option with a null rate_id does nothing when the button is pressed.
                if (option.rate_id.isNotNull()) {
                    val intent = Intent()

                    // The cod fee goes only into this Intent. The confirmation path builds its own
                    // Intent in onConfirmSelfLogistic.
                    if (option.isCod) {
                        intent.putExtra("cod_fee", option.codFee)
                    }

                    // This splits into three cases. A rate_id of -99 returns at once. Any other
                    // value of zero or less, such as 0 or -1, asks for confirmation first. A
                    // positive value, such as 12, returns at once.
                    if (option.rate_id!! <= 0 && option.rate_id == -99) {
                        intent.putExtra("options_shipper", selectedOption)
                        setResult(Activity.RESULT_OK, intent)
                        finishActivity()
                    } else if (option.rate_id!! <= 0) {
                        showConfirmSelfLogisticDialog()
                    } else {
                        intent.putExtra("options_shipper", selectedOption)
                        setResult(Activity.RESULT_OK, intent)
                        finishActivity()
                    }
                }

            } ?: run {
                // Pressing the button with no option chosen only shows a hint.
                getString(R.string.hint_select_courier).showSnackBar()
            }
        }
    }


    override fun initIntent() {
        originLocation = intent.getStringExtra("originLocationId") ?: emptyString()
        destLocation = intent.getStringExtra("destLocationId") ?: emptyString()
        shippingLength = intent.getIntExtra("shipping_length", 1)
        shippingWidth = intent.getIntExtra("shipping_width", 1)
        shippingHeight = intent.getIntExtra("shipping_height", 1)
        shippingWeight = intent.getLongExtra("shipping_weight", 0)
        shippingValueAmount = intent.getLongExtra("shipping_value_amount", 0)
        // A missing shop id falls back to a string resource, not to an empty string.
        shopId = intent.getStringExtra("shop_id")
            ?: getString(R.string.sample_shop_id)
        quotationAmount = intent.getDoubleExtra("quotation_amount", 0.0)
        selectedOption = intent.getParcelableExtra("shipping_option")
    }

    override fun initProcess() {
        // The weight label and the query weight come from this preference, not from the
        // "shipping_weight" extra.
        val shippingWeightValid = preferenceManager.getString("shipping_weight_valid")
        val quotationAmountValid = preferenceManager.getFloat("quotation_amount_valid")
        tvShippingWeight.text = String.format(getString(R.string.label_cart_weight), shippingWeightValid)

        TorlevelAnalytics.logPaymentAndDeliveryOpenCourierSelectionEvent()

        // With no value amount in the intent, the stored float is used and truncated, so 150000.7
        // becomes 150000.
        if (shippingValueAmount == 0.toLong()) {
            shippingValueAmount = quotationAmountValid.toLong()
        }

        // If the amount is still zero, no fetch is made and both lists stay empty.
        if (shippingValueAmount != 0.toLong()) {
            // Weight is the preference string times 1000, truncated, so "1.25" sends 1250.
            viewModel.fetchCourierServicesCod(
                CourierShipperServiceQuery(
                    originLocation, destLocation,
                    shippingLength, shippingWidth, shippingHeight,
                    weight = (shippingWeightValid.toDouble() * 1000).toLong(),
                    value_amount = shippingValueAmount, shopId = shopId
                )
            )
            // Uses the same query as the courier fetch, so both lists describe the same shipment.
            viewModel.fetchInvalidWeightShippers(
                CourierShipperServiceQuery(
                    originLocation, destLocation,
                    shippingLength, shippingWidth, shippingHeight,
                    weight = (shippingWeightValid.toDouble() * 1000).toLong(),
                    value_amount = shippingValueAmount, shopId = shopId
                )
            )
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.sample_shipper), true)
        // The observers are registered before the adapters are assigned below, and their Success
        // branches use those lateinit adapters.
        initObserver()
        btnChooseShipper.show()
        // Adapter picks come back to this activity through onOptionSelected.
        adapter = ShipperAdapter(this, ArrayList()).also { it.shippingListener = this }
        adapter.setHasStableIds(true)
        rvShipper.layoutManager = LinearLayoutManager(this)
        rvShipper.adapter = adapter
        invalidWeightAdapter = InvalidWeightAdapter(this, shippingWeight, ArrayList()).apply {
            listener = this@ShippingShipperActivity
        }
        invalidWeightAdapter.setHasStableIds(true)
        rvInvalidWeight.layoutManager = LinearLayoutManager(this)
        rvInvalidWeight.adapter = invalidWeightAdapter
    }

    /**
     * Re-marks the selection across the whole cached courier list, so only the option just picked
     * stays selected, and then logs the choice.
     */
    override fun onOptionSelected(position: Int, data: OptionShipper) {
        selectedOption = data
        shipperList = courierShipperService
        updateShipperAdapter(shipperList)

        //Analytic
        TorlevelAnalytics.logPaymentAndDeliveryOpenCourierChooseEvent(
            data.rate_id.toString(),
            data.name + " " + data.rate_name
        )
    }

    override fun onSelfLogisticInfoDismissed() {
    }

    /**
     * Confirmation-dialog callback: it returns the current selectedOption as the result and closes
     * the screen.
     */
    override fun onConfirmSelfLogistic() {
        val intent = Intent()
        intent.putExtra("options_shipper", selectedOption)
        setResult(Activity.RESULT_OK, intent)
        finishActivity()
    }

    override fun onInvalidWeightClick(position: Int, data: OptionShipper) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button acts like back, and the event is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
