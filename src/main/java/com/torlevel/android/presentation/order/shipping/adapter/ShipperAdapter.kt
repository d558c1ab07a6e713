/*
 * Shows shipping groups as rows, each with a header line and a nested list of that group's
 * options, which a SubShipperAdapter fills. All nested lists share one view pool. When an option
 * is picked in a nested list, the row passes it to shippingListener. Callers set shippingListener
 * to receive these picks.
 */
package com.torlevel.android.presentation.order.shipping.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_shipped_header.view.*

import java.util.Locale

class ShipperAdapter(context: Context, data: List<DataShipper>) :
    BaseRecyclerAdapter<DataShipper, ShipperAdapter.ShippingOptionViewHolder>(context, data) {

    /**
     * One pool is shared by every nested list, so option views scrolled out of one row can be
     * reused by another row.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * This is read when an option is selected, not when a row is bound, so it can be assigned
     * after the adapter is built. While it is null, selections are dropped.
     */
    var shippingListener: ShippingListener? = null

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_shipped_header
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShippingOptionViewHolder {
        return ShippingOptionViewHolder(
            mContext,
            getView(parent, viewType),
            itemClickListener,
            longItemClickListener
        )
    }

    inner class ShippingOptionViewHolder(
        mContext: Context,
        view: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<DataShipper>(mContext, view, itemClickListener, longItemClickListener) {

        override fun bind(data: DataShipper) {
            with(itemView) {

                // Self-logistic shipments hide the courier header
                data.type_name?.takeIf { it.equals(ContextProvider.get().getString(R.string.label_self_logistic), true) }
                    ?.run {
                        llHeaderShippingCourier.gone()
                    } ?: run {
                    llHeaderShippingCourier.visible()
                    // For example, type_name "reg" with description "2-3" gives "REG - <time
                    // label> 2-3 <day label>".
                    txtTypeShipping.text = String.format(
                        "%s - %s %s %s",
                        data.type_name?.toUpperCase(Locale.ROOT),
                        ContextProvider.get().getString(R.string.label_time_of_courier_delivery),
                        data.description.toString(),
                        ContextProvider.get().getString(R.string.label_day_of_courier_delivery)
                    )
                }

                rvSubCategory.setRecycledViewPool(recycledViewPool)

                // A recycled row keeps its nested adapter, so the layout manager and the selection
                // bridge are set up only when a row view is bound for the first time.
                val rvAdapter = (rvSubCategory.adapter as SubShipperAdapter?)
                    ?: (SubShipperAdapter(
                        mContext,
                        parentData = data
                    )).also { adapter ->
                        rvSubCategory.layoutManager = LinearLayoutManager(mContext)
                        rvSubCategory.adapter = adapter
                        adapter.setShipperOptionListener(object : SubShipperAdapter.ShipperOptionListener {
                            override fun onOptionSelected(position: Int, data: OptionShipper) {
                                shippingListener?.onOptionSelected(position, data)
                            }
                        })

                    }
                // Clearing first keeps a recycled row from showing the options of the group it
                // held before.
                rvAdapter.clear()
                rvAdapter.addAll(data.options)
                rvSubCategory.visible()
            }
        }
    }


    /**
     * The position and option are passed on unchanged from SubShipperAdapter's callback.
     */
    interface ShippingListener {
        fun onOptionSelected(position: Int, data: OptionShipper)
    }
}
