/*
 * Shows business addresses in a RecyclerView through the base adapter, one row per address with
 * the building name, address line, an action button and a default badge. The adapter passes its
 * mode and OnBusinessAddressItemClickListener to each AddressViewHolder it creates, and bind uses
 * the mode to choose the button label. Tapping the button or anywhere on the row both call
 * onAddressClick with the bound address, so the listener alone decides what choosing or editing
 * means.
 */
package com.torlevel.android.presentation.membership.businessowner.businessaddress

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R

class AddressAdapter(
    context: Context,
    data: List<BusinessAddress>?,
    private val itemClickListener: OnBusinessAddressItemClickListener,
    private val mode: Int
) : BaseRecyclerAdapter<BusinessAddress, AddressAdapter.AddressViewHolder>(context, data) {

    class AddressViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val itemClickListener: OnBusinessAddressItemClickListener?,
        private val mode: Int
    ) : BaseItemViewHolder<BusinessAddress>(
        mContext,
        itemView,
        mItemClickListener,
        mLongItemClickListener
    ) {

        /**
         * Rows are re-bound when recycled, so the texts, label, badge and both click listeners are
         * all set again on every call.
         */
        override fun bind(data: BusinessAddress) {
            itemView.run {
                findViewById<TextView>(com.torlevel.android.R.id.tvBuildingName).text = data.buildingName
                findViewById<TextView>(com.torlevel.android.R.id.tvAddressLine).text = data.addressLine
                // Written on every bind and overwritten below when mode is 2; for example, mode 1
                // shows choose and mode 2 shows edit.
                findViewById<MaterialButton>(com.torlevel.android.R.id.btnAction).text =
                    itemView.context.getString(R.string.action_choose)

                if (mode == 2) {
                    findViewById<MaterialButton>(com.torlevel.android.R.id.btnAction).text =
                        itemView.context.getString(R.string.action_edit)
                }

                // Both branches are needed because a recycled row may still show the badge from an
                // earlier default address.
                if (data.isDefault) {
                    findViewById<TextView>(com.torlevel.android.R.id.tvDefault).visible()
                } else {
                    findViewById<TextView>(com.torlevel.android.R.id.tvDefault).hide()
                }
            }

            // The listener is nullable in the holder, and when it is null both taps do nothing.
            itemView.findViewById<MaterialButton>(com.torlevel.android.R.id.btnAction).setOnClickListener {
                itemClickListener?.onAddressClick(data)
            }

            // The row and the button make the same call with the same address, so the listener
            // cannot tell which one was tapped.
            itemView.setOnClickListener {
                itemClickListener?.onAddressClick(data)
            }
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_address
    }

    /**
     * Passes the base adapter's generic click listeners along with this adapter's own address
     * listener and mode, which the holder reads in bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener,
            itemClickListener,
            mode
        )
    }

    /**
     * Receives the bound address for both row taps and button taps.
     */
    interface OnBusinessAddressItemClickListener {
        fun onAddressClick(address: BusinessAddress)
    }
}
