/*
 * Lets the seller book a courier pickup for one order. newInstance stores the order id, order
 * number, weight and cod value as arguments and keeps the listener in the companion object. When
 * the call-courier button is pressed, the note text, the chosen pickup time and the scaled weight
 * go to the view model's postCallCourier. The view model's callCourierLiveData then drives the
 * outcome: a loading indicator, an error toast, or on success an update event, the listener
 * callback and dismissal. Validator callbacks enable or disable the call-courier button.
 */
package com.torlevel.android.presentation.orders.sellerorder.dialog

import android.os.Bundle
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.reusableviews.DatePickerFragment
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SellerOrderUpdateEvent
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.getTodayData
import com.torlevel.android.util.validacion.ReactiveValidator
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.Validator
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.showToast
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Date

class PickupDialogFragment : TorlevelBottomSheetDialogFragment(),
    DatePickerFragment.OnDatePickerListener, ValidationListener {

    private val viewModel: OrderHistoryViewModel by viewModel()

    private var orderId = emptyString()
    private var orderNumber = emptyString()
    private var note = emptyString()
    /**
     * Epoch milliseconds, set from getTodayData(1) in initProcess and overwritten whenever
     * onDateSelected receives a date.
     */
    private var pickupDate: Long = 0
    private var productWeight: Double = 0.0
    private var cod: Int = 0

    /**
     * Built with an empty rule list; its callbacks are registered in initUI and toggle the
     * call-courier button.
     */
    private val validator: Validator = ReactiveValidator(arrayListOf())

    override val layoutResource = R.layout.fragment_pickup_order

    override fun onDateSelected(formattedDateString: String, date: Date) {
        pickupDate = date.time
    }

    override fun initUI() {
        validator.setListener(this)
    }

    override fun initLib() {
        // Uses the fragment as the lifecycle owner, so results are delivered only while the
        // fragment is at least started.
        viewModel.callCourierLiveData.observe(this, Observer {
            handleResult(it)
        })
    }

    private fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Success -> {
                hideTorlevelLoading()
                // Posts the update event before notifying the listener and dismissing, so
                // subscribers are told of the change even when no listener is set.
                RxEventBus.post(SellerOrderUpdateEvent())
                pickupListener?.onPickupConfirmed(orderId)
                dismiss()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                // Falls back to the generic error string when the failure carries no message.
                showToast(result.message ?: getString(R.string.error))
            }
        }
    }

    override fun initProcess() {
        loadTodayDate()
    }

    private fun loadTodayDate() {
        val todayData = getTodayData(1)
        pickupDate = todayData.second
    }

    override fun initAction() {
        requireView().findViewById<ImageButton>(ViewIds.btnClose).onClick {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnCallCourier).onClick {
            note =
                requireView().findViewById<TextInputEditText>(ViewIds.edtNote).text.toString()
            // weight is scaled by 1000, the pickup time goes from milliseconds to seconds
            val weight = productWeight * 1000
            // Long division drops the remainder, so 90500 ms becomes 90 s; a weight of 1.5
            // likewise becomes 1500.0.
            val date = pickupDate / 1000
            viewModel.postCallCourier(
                orderId,
                date,
                note,
                weight,
                cod
            )
        }
    }

    override fun initIntent() {
        orderId = arguments?.getString("order_id") ?: emptyString()
        orderNumber = arguments?.getString("order_number") ?: emptyString()
        // getDouble returns 0.0 when product_weight is missing, so the request then carries zero
        // weight.
        productWeight = arguments?.getDouble("product_weight") ?: 0.0
        cod = arguments?.getInt("cod", 0) ?: 0
    }

    override fun onValidationSuccess() {
        requireView().findViewById<MaterialButton>(ViewIds.btnCallCourier).isEnabled =
            true
    }

    override fun onValidationFailed() {
        requireView().findViewById<MaterialButton>(ViewIds.btnCallCourier).isEnabled =
            false
    }

    override fun onDestroyView() {
        // Clears the shared listener before the base teardown, so this sheet no longer reports to
        // its host.
        pickupListener = null
        super.onDestroyView()
    }

    companion object {

        // Held statically; newInstance replaces it for every new dialog
        private var pickupListener: PickupListener? = null

        fun newInstance(
            orderId: String,
            orderNumber: String,
            productWeight: Double,
            cod: Int,
            pickupListener: PickupListener?
        ): PickupDialogFragment {
            val fragment = PickupDialogFragment()
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            bundle.putString("order_number", orderNumber)
            bundle.putDouble("product_weight", productWeight)
            bundle.putInt("cod", cod)
            this.pickupListener = pickupListener
            fragment.arguments = bundle
            return fragment
        }
    }

    interface PickupListener {
        fun onPickupConfirmed(orderId: String)
    }
}
