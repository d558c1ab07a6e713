/*
 * Binds shipping rate options into a RecyclerView list. Each OptionShipper row shows a selection
 * box, a name, an optional struck-through price before platform discount, the discounted price, a
 * delivery-day range, an icon or logo, and COD fee labels when cash on delivery applies. The base
 * adapter inflates item_sub_shipper for every row, and each ShipperOptionViewHolder.bind call
 * rewrites those views from one item. A row tap goes first to the base item click listener, then
 * checks the box, then reports position and item to the ShipperOptionListener set through
 * setShipperOptionListener.
 */
package com.torlevel.android.presentation.order.shipping.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import java.util.Locale

class SubShipperAdapter(
    context: Context,
    data: MutableList<OptionShipper> = mutableListOf(),
    private val parentData: DataShipper
) : BaseRecyclerAdapter<OptionShipper, SubShipperAdapter.ShipperOptionViewHolder>(context, data) {

    /**
     * This is the only selection callback. The private setter means it changes only through
     * setShipperOptionListener. While it is null, a tap still checks the box and reaches the base
     * item click listener.
     */
    var listener: ShipperOptionListener? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShipperOptionViewHolder {
        // getView, mContext and both click listeners come from BaseRecyclerAdapter. viewType is
        // passed on, but getItemResourceLayout ignores it, so every row uses one layout.
        return ShipperOptionViewHolder(mContext, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
    }

    fun setShipperOptionListener(listener: ShipperOptionListener) {
        this.listener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_sub_shipper

    /**
     * It is declared inner so the click handler can read the adapter's onItemClickListener and
     * listener when the row is tapped, not when it is bound.
     */
    inner class ShipperOptionViewHolder constructor(mContext: Context, itemView: View, itemClickListener: BaseRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) : BaseItemViewHolder<OptionShipper>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: OptionShipper) {
            itemView.apply {
                // selected is force-unwrapped here and again at the end of bind, so an item with a
                // null selected throws NullPointerException while binding.
                findViewById<AppCompatCheckBox>(ViewIds.cbOption).isChecked = data.selected!!
                findViewById<TextView>(ViewIds.tvOptionName).setTextColor(Color.BLACK)
                // When rate_id is null, bind sets only the box, the name colour and the click
                // handling. The name, price, time, COD and image views are not written in this
                // bind.
                if (data.rate_id != null) {
                    if (data.isCod) {
                        // cod
                        findViewById<TextView>(ViewIds.tvCOD).show()
                        findViewById<TextView>(ViewIds.tvCODFee).show()

                        val codCompulsoryInsurance = data.compulsory_insurance
                        val finalRate = data.codFee
                        val amount = data.adminCodFeeRounding
                        val insurance = data.codAdminFeeRoundingInsurance

                        // The COD fee adds codFee to adminCodFeeRounding when compulsory_insurance
                        // is exactly 0, and to codAdminFeeRoundingInsurance otherwise, which
                        // includes a null compulsory_insurance. For example, codFee 4000 with
                        // adminCodFeeRounding 1000 shows as "+ " followed by 5000 in currency
                        // format. If either needed part is null, the fee text is not written.
                        if (codCompulsoryInsurance != null && codCompulsoryInsurance == 0) {
                            if (finalRate != null && amount != null) {
                                findViewById<TextView>(ViewIds.tvCODFee).text = String.format("+ %s",
                                    (finalRate + amount).toFormattedCurrencyNumber())
                            }
                        } else {
                            if (finalRate != null && insurance != null) {
                                findViewById<TextView>(ViewIds.tvCODFee).text = String.format("+ %s",
                                    (finalRate + insurance).toFormattedCurrencyNumber())
                            }
                        }
                    } else {
                        // normal
                        findViewById<TextView>(ViewIds.tvCOD).gone()
                        findViewById<TextView>(ViewIds.tvCODFee).gone()
                    }

                    // Only rate_id values of zero or below, except -99, take this branch. Positive
                    // ids and -99 take the branch with rate name, logo and an always-shown
                    // delivery time.
                    if (data.rate_id!! <= 0 && data.rate_id != -99) {

                        findViewById<TextView>(ViewIds.tvOptionName).text = String.format("%s\n",
                            data.name?.uppercase(Locale.ROOT))
                        findViewById<TextView>(ViewIds.tvNormalPrice).setTextColor(Color.RED)
                        // Normal price and time start hidden here. They are shown again only when
                        // a positive discount or a positive day range is found below.
                        findViewById<TextView>(ViewIds.tvNormalPrice).gone()
                        findViewById<TextView>(ViewIds.tvOptionTime).gone()
                        //strike original price
                        findViewById<TextView>(ViewIds.tvNormalPrice).apply {
                            this.paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        // A missing discount counts as 0, so no struck-through price appears.
                        val discPlatForm =
                            data.platform_discount?.toInt() ?: 0
                        if (discPlatForm > 0) {
                            findViewById<TextView>(ViewIds.tvNormalPrice).show()
                            findViewById<TextView>(ViewIds.tvNormalPrice).text =
                                String.format("\n%s", data.finalRate?.toFormattedCurrencyNumber())
                        }

                        val minus: Int = (data.finalRate?.minus(discPlatForm)) ?: 0
                        // a negative or zero rate is shown as out of the system
                        if (minus < 0 && data.finalRate != discPlatForm || data.finalRate == 0) {
                            findViewById<TextView>(ViewIds.tvOptionPrice).text = String.format("\n%s  ",
                                ContextProvider.get().getString(R.string.label_info_shipping_rate_out_of_system))
                            findViewById<TextView>(ViewIds.tvOptionPrice).setTypeface(null, Typeface.ITALIC)
                            findViewById<TextView>(ViewIds.tvOptionPrice).textSize = 12f
                        } else {
                            findViewById<TextView>(ViewIds.tvOptionPrice).text = String.format("\n%s  ",
                                minus.toFormattedCurrencyNumber())
                        }

                        val minDay = data.min_day ?: 0
                        val maxDay = data.max_day ?: 0

                        // The time text appears only when both bounds are positive. Bounds 3 and 3
                        // give "(3 " plus the day label, and 2 and 4 give "(2-4 " plus the label.
                        if (minDay > 0 && maxDay > 0) {
                            findViewById<TextView>(ViewIds.tvOptionTime).show()
                            if (minDay == maxDay) {
                                findViewById<TextView>(ViewIds.tvOptionTime).text = String.format("\n (%s %s)",
                                    minDay,
                                    ContextProvider.get().getString(R.string.label_day_of_courier_delivery))
                            } else {
                                findViewById<TextView>(ViewIds.tvOptionTime).text = String.format("\n (%s-%s %s)",
                                    minDay,
                                    maxDay,
                                    ContextProvider.get().getString(R.string.label_day_of_courier_delivery))
                            }
                        }

                        findViewById<ImageView>(ViewIds.imgOption).setImageResource(R.drawable.ic_shipping_car)

                    } else {
                        findViewById<TextView>(ViewIds.tvOptionName).text = String.format(
                            "%s %s\n", data.name, data.rate_name)
                        findViewById<TextView>(ViewIds.tvNormalPrice).setTextColor(Color.RED)
                        //strike original price
                        findViewById<TextView>(ViewIds.tvNormalPrice).apply {
                            this.paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }

                        // This branch force-unwraps platform_discount and finalRate, so either
                        // being null throws NullPointerException.
                        val discPlatForm = data.platform_discount!!
                        if (discPlatForm.toInt() > 0) {
                            findViewById<TextView>(ViewIds.tvNormalPrice).text =
                                String.format("\n%s", data.finalRate?.toFormattedCurrencyNumber())
                        } else {
                            findViewById<TextView>(ViewIds.tvNormalPrice).gone()
                        }

                        // The shown price is finalRate minus the discount, with no out-of-system
                        // check. For example, 12000 and 2000 shows 10000.
                        val minus = data.finalRate!!.minus(discPlatForm)
                        findViewById<TextView>(ViewIds.tvOptionPrice).text = String.format("\n%s  ",
                            minus.toFormattedCurrencyNumber())

                        findViewById<TextView>(ViewIds.tvOptionTime).show()
                        // Days are not checked for null or zero here. Equal values, including two
                        // nulls, use the single-day form.
                        if (data.min_day == data.max_day) {
                            findViewById<TextView>(ViewIds.tvOptionTime).text = String.format("\n (%s %s)",
                                data.min_day,
                                ContextProvider.get().getString(R.string.label_day_of_courier_delivery))
                        } else {
                            findViewById<TextView>(ViewIds.tvOptionTime).text = String.format("\n (%s-%s %s)",
                                data.min_day,
                                data.max_day,
                                ContextProvider.get().getString(R.string.label_day_of_courier_delivery))
                        }

                        // A missing logo URL is passed as emptyString() rather than null.
                        findViewById<ImageView>(ViewIds.imgOption).setImageUrl(this.context,
                            data.logo_url ?: emptyString())

                    }
                }
                findViewById<AppCompatCheckBox>(ViewIds.cbOption).setButtonDrawable(R.drawable.selector_category_radio_button)
                // The box is not clickable, so taps reach the row handler below, which sets the
                // check state itself.
                findViewById<AppCompatCheckBox>(ViewIds.cbOption).isClickable = false
                onClick {
                    // The lambda reads adapterPosition when the row is tapped, so it follows later
                    // moves of the row. Only this row's box is checked here. Clearing the others
                    // is left to the click listeners.
                    this@SubShipperAdapter.onItemClickListener?.onItemClick(itemView, adapterPosition)
                    findViewById<AppCompatCheckBox>(ViewIds.cbOption).isChecked = true
                    listener?.onOptionSelected(adapterPosition, data)
                }

                if (data.selected!!) {
                    findViewById<AppCompatCheckBox>(ViewIds.cbOption).requestFocus()
                }
            }
        }
    }

    /**
     * Receives the adapter position read at tap time and the OptionShipper item that was passed to
     * bind.
     */
    interface ShipperOptionListener {
        fun onOptionSelected(position: Int, data: OptionShipper)
    }
}
