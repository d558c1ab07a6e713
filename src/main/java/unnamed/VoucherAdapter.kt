/*
 * Renders vouchers as RecyclerView rows whose look and selectability depend on the voucher's start
 * date and on the cart total given to the adapter. Each bind first resets the recycled row to a
 * plain state, then writes the code and a description built from the voucher type. It then picks
 * one of three outcomes: not yet started (start date shown, warning icon, grey), active but under
 * the cart minimum (warning icon, grey, no handler), or selectable. Selecting a row passes its
 * adapter position to the base item click listener and then to the optional VoucherListener.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider

import id.co.grosenia.android.R

import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * totalCart is a val, so the minimum-amount check always uses the total given at construction; a
 * new total needs a new adapter.
 */
class VoucherAdapter(
    context: Context,
    data: MutableList<Voucher>,
    val totalCart: Double
) : BaseRecyclerAdapter<Voucher, VoucherAdapter.VoucherViewHolder>(context, data) {

    private var recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Receives the row's adapter position, read at click time, and the voucher bound to that row.
     */
    interface VoucherListener {
        fun onVoucherSelected(position: Int, data: Voucher)
    }

    /**
     * When null, a selection still ticks the box and reaches the base click listener, but nothing
     * is notified through this callback.
     */
    var listener: VoucherListener? = null

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_voucher

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        return VoucherViewHolder(
            mContext,
            getView(parent, viewType),
            itemClickListener,
            longItemClickListener
        )
    }

    inner class VoucherViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        ) : BaseItemViewHolder<Voucher>(mContext, itemView, itemClickListener, longItemClickListener){
        /**
         * Captured once per holder, before any bind swaps in the warning icon, so each later bind
         * can restore the layout's original check mark.
         */
        private val checkBoxDrawable = CompoundButtonCompat.getButtonDrawable(itemView.findViewById(ViewIds.cb_voucher))
        /**
         * The java.time classes used below need API 26, which is what this annotation declares.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        @SuppressLint("ResourceType")
        override fun bind(data: Voucher) {
            // Both dates are reduced to calendar dates, so the comparison ignores time of day
            // and time zone.
            val sdf = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val currentDateTime = LocalDateTime.now()
            val currentDate = currentDateTime.format(sdf)

            itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                // selected must be non-null; a null value throws as soon as the row is bound.
                it.isChecked = data.selected!!
                // A recycled row starts plain: its own check mark, no grey and no click handler.
                it.setButtonDrawable(checkBoxDrawable)
            }
            itemView.findViewById<LinearLayout>(ViewIds.ll_voucher).background = null
            itemView.setOnClickListener(null)
            // A null voucherCode is printed by %s as the text null.
            itemView.findViewById<TextView>(ViewIds.tv_voucher_code).text = String.format(
                "%s",
                data.voucherCode?.uppercase(Locale.ROOT)
            )
            itemView.findViewById<ImageView>(ViewIds.iv_voucher_icon).setImageResource(R.drawable.ic_shipping_car)
            // Only this line sets the description colour, so the text is red in every branch.
            itemView.findViewById<TextView>(ViewIds.tv_voucher_description).setTextColor(Color.RED)

            // startDate must be text that ZonedDateTime.parse accepts, with an offset or zone;
            // anything else throws DateTimeParseException during bind.
            val datez: ZonedDateTime = ZonedDateTime.parse(data.startDate)
            val DateFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy")
            val StartDate = DateFormat.format(datez)

            // Vouchers starting today or on an earlier day are active; a voucher starting on a
            // later day falls to the start-date branch.
            if (!datez.toLocalDate().isAfter(currentDateTime.toLocalDate())) {
                // Any voucherType other than PERCENTAGE, including null, is described by its
                // nominal amount.
                if (data.voucherType == "PERCENTAGE") {
                    // Only an exact 0.0 cap counts as uncapped: then no max line is shown, and the
                    // percentage goes through the currency formatter with no % sign.
                    val nominal = data.maximalPercentageAmount == 0.0
                    if (nominal) {
                        itemView.findViewById<TextView>(ViewIds.tv_voucher_description).text =
                            String.format("%s %s \n%s",
                                ContextProvider.getContext().getString(R.string.label_voucher_percentage),
                                data.percentage.toFormattedCurrencyNumber(),
                                data.termsAndConds
                            )
                    }else{
                        // A capped voucher reads the label, the percentage with a % sign, then a
                        // new line with the max label and the formatted cap, then the terms.
                        itemView.findViewById<TextView>(ViewIds.tv_voucher_description).text =
                            String.format("%s %s%s \n%s%s \n%s",
                                ContextProvider.getContext().getString(R.string.label_voucher_percentage),
                                data.percentage,
                                '%',
                                ContextProvider.getContext().getString(R.string.label_voucher_percentage_max),
                                data.maximalPercentageAmount.toFormattedCurrencyNumber(),
                                data.termsAndConds
                            )
                    }
                }else{
                    // Uses the same leading label as the percentage case, followed by the
                    // formatted nominal amount.
                    itemView.findViewById<TextView>(ViewIds.tv_voucher_description).text =
                        String.format("%s %s \n%s",
                            ContextProvider.getContext().getString(R.string.label_voucher_percentage),
                            data.nominalAmountVoucher.toFormattedCurrencyNumber(),
                            data.termsAndConds
                        )
                }

                // Only a minimal amount other than 10000 requires the cart total to reach it
                val minimalOrder = data.minimalAmount == 10000.0
                // For example, a minimalAmount of 20000 with a cart of 15000 greys the row, while
                // a cart of exactly 20000 passes because the check is >=.
                if (!minimalOrder) {
                    if (totalCart >= data.minimalAmount){
                        itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                            // The box takes no taps of its own; only the row's click block ticks
                            // it.
                            it.isClickable = false
                        }
                        itemView.onClick {
                            // adapterPosition is read when the block runs, so it reflects the
                            // row's current position, not its position at bind time.
                            this@VoucherAdapter.itemClickListener?.onItemClick(itemView, adapterPosition)
                            itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                                // Only this row's box is ticked here, and it is ticked before the
                                // listener is told.
                                it.isChecked = true
                            }

                            listener?.onVoucherSelected(adapterPosition, data)

                            // selected is read after the listener runs, so a listener that updates
                            // the voucher decides whether focus moves; a null value throws here.
                            if (data.selected!!){
                                itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).requestFocus()
                            }
                        }
                    }
                    else {
                        // Vouchers under the cart minimum show a warning icon and greyed row and
                        // get no click handler; a handler set during an earlier bind of this
                        // recycled view is cleared.
                        itemView.setOnClickListener(null)
                        itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                            it.isClickable = false
                            // The original check mark returns only at the next bind, through the
                            // reset to checkBoxDrawable.
                            it.setButtonDrawable(R.drawable.ic_warning)
                        }
                        itemView.findViewById<LinearLayout>(ViewIds.ll_voucher).let {
                            it.setBackgroundColor(Color.parseColor("#BDBDBD"))
                        }
                    }
                }else{
                    // A minimalAmount of exactly 10000.0 skips the cart check, so even a cart of
                    // 5000 gets this selectable row.
                    itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                        it.isClickable = false
                    }
                    // Same selection steps as the branch where the cart meets the minimum.
                    itemView.onClick {
                        this@VoucherAdapter.itemClickListener?.onItemClick(itemView, adapterPosition)
                        itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                            it.isChecked = true
                        }

                        listener?.onVoucherSelected(adapterPosition, data)

                        if (data.selected!!){
                            itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).requestFocus()
                        }
                    }
                }

            }
            else{
                // Vouchers not yet started show only their start date, replacing the
                // description text.
                itemView.findViewById<TextView>(ViewIds.tv_voucher_description).text =
                    String.format("%s %s ",
                        ContextProvider.getContext().getString(R.string.label_start_date),
                        StartDate
                    )
                // Same warning look as the under-minimum case; the click handler is already null
                // from the reset at the top of bind.
                itemView.findViewById<AppCompatCheckBox>(ViewIds.cb_voucher).let {
                    it.setButtonDrawable(R.drawable.ic_warning)
                    it.isClickable = false
                }
                itemView.findViewById<LinearLayout>(ViewIds.ll_voucher).let {
                    it.setBackgroundColor(Color.parseColor("#BDBDBD"))
                }
            }
        }
    }
}
