/*
 * Shows each BankAccount as an item_bank_account row and passes row taps on to a listener supplied
 * by the caller. onCreateViewHolder gets the inflated row from the base adapter's getView, using
 * the layout returned by getItemResourceLayout. It gives the holder the base item and long-click
 * listeners, the selection flag and the bank-account listener. bind fills in the row, decides
 * whether the default badge and the action button show, and routes a tap on the whole row to
 * onBankAccountItemClick.
 */
package com.torlevel.android.presentation.membership.businessowner.bankaccounts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_bank_account.view.*

class BankAccountAdapter(
    context: Context?,
    data: List<BankAccount>,
    private val isSelection: Boolean,
    private val onBankAccountItemClickListener: OnBankAccountItemClickListener
) : BaseRecyclerAdapter<BankAccount, BankAccountAdapter.BankAccountViewHolder>(context, data) {

    // The base adapter's item and long-click listeners go to the base holder, while
    // onBankAccountItemClickListener is kept separately and only fired from the row click set up
    // in bind.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountViewHolder {
        val view = getView(parent, viewType)
        return BankAccountViewHolder(
            mContext,
            view,
            onItemClickListener,
            onLongItemClickListener,
            isSelection,
            onBankAccountItemClickListener
        )
    }
    // Every row uses this one layout, whatever the viewType.
    override fun getItemResourceLayout(viewType: Int): Int{
        return R.layout.item_bank_account
    }

    inner class BankAccountViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?,
        private val isSelection: Boolean,
        private val onBankAccountItemClickListener: OnBankAccountItemClickListener
    ) : BaseItemViewHolder<BankAccount>(context!!, itemView, itemClickListener, longItemClickListener) {
        /**
         * The listener is reached through the holder passed in, and bind always passes this
         * holder, so the tap goes to the listener given when the holder was built.
         */
        private fun onItemClicked(holder: BankAccountViewHolder, data: BankAccount, view: View) {
            holder.onBankAccountItemClickListener.onBankAccountItemClick(data)
        }

        /**
         * Each view is set on both branches of every condition because a recycled holder still
         * shows whatever the previous account left on it.
         */
        override fun bind(data: BankAccount) {
            itemView.imgBank
                .setImageUrl(
                    mContext,
                    data.bankImageUrl,
                    R.drawable.img_default_shop,
                    R.drawable.img_default_shop
                )
            itemView.tvAccountName.text = data.accountName
            itemView.tvAccountNumber.text = data.accountNumber
            if (data.isDefault) {
                itemView.tvDefault.visible()
            } else {
                itemView.tvDefault.gone()
            }

            //Disable edit account
            if (data.isVerified) {
                itemView.btnSelectBankAccount.gone()
            } else {
                itemView.btnSelectBankAccount.visible()
                itemView.btnSelectBankAccount.text = itemView.context.getString(R.string.action_edit)
            }

            // This runs after the verification check, so in selection mode it replaces the edit
            // label. An unverified account shows the choose label, while a verified account keeps
            // the button gone and the new text is never seen.
            if (isSelection) itemView.btnSelectBankAccount.text =
                itemView.context.getString(R.string.action_choose)

            // The listener is set again on every bind so the closure captures this binding's
            // account, not one from an earlier use of the holder.
            itemView.setOnClickListener { view ->
                onItemClicked(this, data, view)
            }
        }

    }


    // Receives the account of the tapped row; BankAccountListActivity implements it.
    interface OnBankAccountItemClickListener {
        fun onBankAccountItemClick(data: BankAccount)
    }
}
