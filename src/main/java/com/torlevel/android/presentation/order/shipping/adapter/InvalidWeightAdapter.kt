/*
 * Shows shipping options in a list, marking each one that cannot carry the order's weight. Every
 * row gets the same weight from the adapter, and the holder compares it with the option's min and
 * max limits to choose a warning text. Rows with a limit of zero show no name or text, and rows
 * without limits are hidden. A click forwards the row to the base item listener and to an optional
 * InvalidWeightListener.
 */
package com.torlevel.android.presentation.order.shipping.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_invalid_weight.view.*
import java.util.Locale

class InvalidWeightAdapter (
    context: Context,
    private val weight: Long,
    data: List<OptionShipper>
    ) : BaseRecyclerAdapter<OptionShipper, InvalidWeightAdapter.InvalidWeightViewHolder>(context, data){

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_invalid_weight
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvalidWeightViewHolder {
        // The adapter's weight is passed into every holder, so all rows are checked against one
        // weight.
        return InvalidWeightViewHolder(this.mContext, this.getView(parent, viewType), this.onItemClickListener, this.onLongItemClickListener, weight)
    }

    /**
     * The listener is read when a click happens, so it can be set or replaced after the rows are
     * bound.
     */
    var listener: InvalidWeightListener? = null

    inner class InvalidWeightViewHolder(mContext: Context, itemView: View,
                                         itemClickListener: OnItemClickListener?,
                                         longItemClickListener: OnLongItemClickListener?,
                                         private val weight: Long
    ) : BaseItemViewHolder<OptionShipper>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: OptionShipper) {

            // selected must not be null; a null value throws here and again at the focus check.
            itemView.cbOption.isChecked = data.selected!!

            if (data.minWeight.isNotNull() && data.maxWeight.isNotNull()) {
                itemView.tvOptionName.visibility = View.VISIBLE
                itemView.cbOption.visibility = View.VISIBLE
                itemView.imgOption.visibility = View.VISIBLE
                itemView.tvInfoInvalidWeight.visibility = View.VISIBLE
                // The texts and image are cleared first because holders are recycled. Without
                // this, a zero-limit row would show another option's name.
                itemView.tvOptionName.text = ""
                itemView.imgOption.setImageDrawable(null)
                itemView.tvInfoInvalidWeight.text = ""
                // If either limit is 0, the row stays blank but still gets the warning checkbox
                // below.
                if (!(data.minWeight == 0 || data.maxWeight == 0)) {
                    itemView.tvOptionName.text = String.format("%s", data.name?.toUpperCase(Locale.ROOT))
                    itemView.imgOption.setImageResource(R.drawable.ic_shipping_car)
                    itemView.tvInfoInvalidWeight.setTextColor(Color.RED)
                    // the limits are multiplied by 1000 to match the unit of weight
                    if (weight < data.minWeight.times(1000))
                        // For example, with weight 500 and minWeight 1: 500 < 1000, so the min
                        // message is shown and formatted with 1.
                        itemView.tvInfoInvalidWeight.text =
                            String.format(itemView.context.getString(R.string.error_invalid_weight_min), data.minWeight)

                    else if (data.maxWeight != 9999)
                        // Reached when the weight is at or above the minimum. The max message
                        // shows for any maxWeight other than 9999, and the weight is not compared
                        // with maxWeight here.
                        itemView.tvInfoInvalidWeight.text =
                            String.format(itemView.context.getString(R.string.error_invalid_weight_max), data.maxWeight)
                }

                // Rows that have both limits, zero or not, show a warning icon and cannot be
                // toggled through the checkbox itself.
                itemView.cbOption.setButtonDrawable(R.drawable.ic_warning)
                itemView.cbOption.isClickable = false
            }else{
                // Views are hidden here and shown again in the other branch when a recycled
                // holder binds an option with limits.
                itemView.tvOptionName.hide()
                itemView.cbOption.hide()
                itemView.imgOption.hide()
                itemView.tvInfoInvalidWeight.hide()
            }

            itemView.onClick {
                // The click calls the base listener, then marks the checkbox checked, then
                // notifies the listener with the current adapterPosition.
                onItemClickListener?.onItemClick(itemView, adapterPosition)
                itemView.cbOption.isChecked = true
                listener?.onInvalidWeightClick(adapterPosition, data)
            }

            // The selected row takes focus, so it can be reached or highlighted when the list is
            // shown.
            if (data.selected!!) {itemView.cbOption.requestFocus()}
        }
    }
    interface InvalidWeightListener {
        fun onInvalidWeightClick(position: Int, data: OptionShipper)
    }
}
