/*
 * Shows one platform discount's details in a bottom sheet, loaded by its id. newInstance puts the
 * id in the arguments, and onCreateView reads it back and wires the close button. onViewCreated
 * then observes the view model's infoDiscountResult before asking it to load that id. A success
 * result is stored and written into the text views, and a failure is shown as a message. The
 * hosting context must implement OnInfoDiscountOptionListener, or attaching throws.
 */
package com.torlevel.android.presentation.order.ordersummary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.order.checkout.model.InfoDiscount
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.showMessage
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class InfoDiscountOptionDialogFragment : BottomSheetDialogFragment() {
    interface OnInfoDiscountOptionListener {
    }

    companion object {
        /**
         * The id goes into the arguments bundle under the key that onCreateView reads, so it is
         * still there if the system recreates the fragment.
         */
        fun newInstance(platformDiscountId: Long): InfoDiscountOptionDialogFragment {
            val fragment = InfoDiscountOptionDialogFragment()
            val args = Bundle()
            args.putLong("platform_discount_id", platformDiscountId)
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: OnInfoDiscountOptionListener? = null

    private val viewModel: CheckoutViewModel by viewModel()

    /**
     * Replaced in onCreateView, where getLong's default makes a missing id become 0. It stays null
     * only when no arguments bundle was set.
     */
    private var platformDiscountId: Long? = 0L

    private var discount: InfoDiscount? = null

    /**
     * The listener is cleared again in onDetach, so it is only held while the fragment is
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnInfoDiscountOptionListener) {
            this.listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)

        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_info_discount_dialog, container, false
        )
        platformDiscountId = arguments?.getLong("platform_discount_id", 0L)

        view.findViewById<MaterialButton>(ViewIds.btnClose).onClick {
            dismiss()
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * This runs after onCreateView, so platformDiscountId has already been read when loading
     * starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadDiscount()
    }

    private fun observeDiscount() {
        viewModel.infoDiscountResult.observe(this, {
            handleResult(it)
        })
    }

    /**
     * Results other than Success and Failure fall through the when and change nothing.
     */
    private fun handleResult(result: Result<out Any?>) {
        when (result) {
            is Result.Success -> {
                // The success payload is cast to InfoDiscount, so any other payload type throws
                // here.
                discount = result.get() as InfoDiscount
                bindDiscount()
            }
            is Result.Failure -> {
                result.error.toString().showMessage()
            }
        }
    }

    private fun loadDiscount() {
        // The observer is registered before the request, so the result that loadInfoDiscount
        // produces is delivered to handleResult.
        observeDiscount()
        // Only a null id is skipped; an id of 0 from missing arguments is still sent to the view
        // model.
        if (platformDiscountId.isNotNull()) {
            platformDiscountId?.apply {
                viewModel.loadInfoDiscount(this)
            }
        }
    }

    private fun bindDiscount() {
        // Every field below is read through the nullable discount, so a null field is formatted as
        // a value rather than skipped.
        if (discount.isNotNull()) {
            requireView().findViewById<TextView>(ViewIds.tvDiscountName).apply {
                text = discount?.platformDiscountName
            }
            requireView().findViewById<TextView>(ViewIds.tvDiscountPeriod).apply {
                text = String.format(
                    "%s %s - %s",
                    getString(R.string.label_period),
                    discount?.platformDiscountStartDate, discount?.platformDiscountEndDate
                )
            }
            requireView().findViewById<TextView>(ViewIds.tvDiscountPercentage).apply {
                // With a percentage of 10 and a max of 50000, this reads the discount label, then
                // 10 plus the percent label, then the max label and 50000 in currency format
                // inside parentheses.
                text = String.format(
                    "%s %s%s (%s %s)",
                    getString(R.string.label_discount_percentage),
                    discount?.platformDiscountPercentage,
                    getString(R.string.label_percentage),
                    getString(R.string.label_max),
                    discount?.platformDiscountMaxDiscountAmount?.toFormattedCurrencyNumber()
                )
            }
            // Only an exact 0 gives the no-minimum wording; a null minimum or any other amount
            // takes the else branch.
            if (discount?.platformDiscountMinBuyAmount == 0L) {
                requireView().findViewById<TextView>(ViewIds.tvMinAmount).apply {
                    text = String.format(
                        "%s", getString(R.string.label_without_min_amount)
                    )
                }
            } else {
                requireView().findViewById<TextView>(ViewIds.tvMinAmount).apply {
                    text = String.format(
                        "%s %s",
                        getString(R.string.label_min_amount),
                        discount?.platformDiscountMinBuyAmount?.toFormattedCurrencyNumber()
                    )
                }
            }
            // The quota is shown as its plain value, not in currency format.
            requireView().findViewById<TextView>(ViewIds.tvAvailableQuota).apply {
                text = String.format(
                    "%s %s",
                    getString(R.string.label_discount_available_quota),
                    discount?.platformDiscountAvailableQuota
                )
            }
        }
    }
}
