/*
 * Fetches a seller order's detail through the order-history view model and shows its pickup number
 * in a bottom sheet. initIntent reads the order id, and initProcess registers the observer before
 * starting the fetch. Each Result state updates the progress bar and text: Loading clears the
 * text, Failure shows an error label, and Success hands the detail to bindDetail. Retry re-runs
 * the same fetch, whose results arrive through the same observer. Letter spacing is widened for
 * the number but reset to zero for the not-found message.
 */
package com.torlevel.android.presentation.orders.sellerorder.dialog

import android.os.Bundle
import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.util.constants.ShippingProviderType
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_pickup_number_result.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShowPickupNumberResultDialogFragment : TorlevelBottomSheetDialogFragment() {
    companion object {
        fun newInstance(orderId: String) = ShowPickupNumberResultDialogFragment().apply {
            arguments = Bundle().apply {
                putString("order_id", orderId)
            }
        }
    }

    override val layoutResource = R.layout.fragment_pickup_number_result
    /**
     * Supplied by Koin's viewModel delegate, scoped to this fragment.
     */
    private val viewModel: OrderHistoryViewModel by viewModel()

    private var orderId: String = emptyString()
    /**
     * Last successfully loaded detail; stays null until the first Success arrives.
     */
    private var orderDetail: SellerOrderHistoryDetail? = null

    override fun initAction() {
        btnRetry.onClick {
            viewModel.fetchSellerOrderDetail(orderId)
        }
        btnClose.onClick {
            dismiss()
        }
    }

    override fun initIntent() {
        orderId = arguments?.getString("order_id") ?: emptyString()
    }

    override fun initProcess() {
        // The observer is attached first so the states emitted by the fetch below reach it.
        observeResult()
        viewModel.fetchSellerOrderDetail(orderId)
    }

    override fun initUI() {
        // Applies the number's spacing before any data arrives.
        setTextSpacing(0.2f)
    }

    override fun initLib() {
    }

    fun observeResult() {
        viewModel.sellerOrderDetailLiveData.observe(this){
            when(it){
                is Result.Success -> {
                    pbProgress.hide()
                    orderDetail = it.data
                    bindDetail(orderDetail)
                }
                is Result.Failure -> {
                    pbProgress.hide()
                    tvPickupNumber.text = getString(R.string.label_error)
                }
                is Result.Loading -> {
                    pbProgress.show()
                    tvPickupNumber.text = emptyString()
                }
            }
        }
    }

    /**
     * A null detail leaves the view untouched.
     */
    fun bindDetail(data: SellerOrderHistoryDetail?) {
        data?.let {
            when {
                it.shipping.providerId == ShippingProviderType.SHIPPER.type -> {
                    tvPickupNumber.text = it.shipping.pickupNumber
                    setTextSpacing(0.2f)
                    // Only Shipper orders replace an empty pickup number with a not-found message,
                    // dropping spacing to 0 so the sentence reads normally. Other providers show
                    // whatever string they carry, including an empty one.
                    if (it.shipping.pickupNumber.isEmpty()){
                        tvPickupNumber.text = getString(R.string.error_message_pickup_id_not_found)
                        setTextSpacing(0f)
                    }
                }
                it.shipping.providerId == ShippingProviderType.NINJAVAN.type -> {
                    tvPickupNumber.text = it.shipping.pickupNumber
                    setTextSpacing(0.2f)
                }
                else -> {
                    tvPickupNumber.text = it.shipping.pickupNumber
                    setTextSpacing(0.2f)
                }
            }

        }
    }

    private fun setTextSpacing(value: Float) {
        // letterSpacing exists from API 21, so older devices keep the default spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tvPickupNumber.letterSpacing = value
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
