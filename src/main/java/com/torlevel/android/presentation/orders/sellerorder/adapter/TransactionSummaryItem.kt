/*
 * A Groupie row for one line of a transaction summary: a label and a currency amount, styled by
 * type. bind always sets the label text first, then a when on type picks the text colors, the
 * label typeface, and whether the amount gets a leading minus sign. Colors are resolved from
 * resource ids through ContextCompat on each bind.
 */
package com.torlevel.android.presentation.orders.sellerorder.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torlevel.android.R
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

/**
 * key is shown verbatim, value only after toFormattedCurrencyNumber, and type defaults to 0, the
 * plain style.
 */
class TransactionSummaryItem(private val key: String,
                             private val value: Double,
                             private var type: Int = 0) : Item() {
    companion object {}

    override fun getLayout(): Int = 2131558786

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)?.text = key

        // type 1 shows a bold key, types 3 and 5 show the value as a deduction; other types only set the key
        when (type) {
            // Type 0 is the plain style: a regular label typeface and the amount shown without a
            // sign.
            0 -> {
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099722))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099704))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)?.text = value.toFormattedCurrencyNumber()
                // Every styled branch sets the typeface explicitly so that a view recycled from a
                // bold type 1 row does not stay bold.
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)?.typeface = Typeface.DEFAULT
            }
            // Type 1 gives the label the color that type 0 uses for the amount, gives the amount
            // its own color, and bolds the label.
            1 -> {
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099704))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099701))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)?.text = value.toFormattedCurrencyNumber()
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)?.typeface = Typeface.DEFAULT_BOLD
            }
            3 -> {
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099722))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099720))
                // The minus is prepended as text and value is formatted unchanged, so value 5000.0
                // shows as "- " followed by the formatted 5000.0.
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)?.text = "- ${value.toFormattedCurrencyNumber()}"
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)?.typeface = Typeface.DEFAULT
            }
            // Type 5 repeats type 3 exactly: the same colors, the same minus prefix and the same
            // regular typeface.
            5 -> {
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099722))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)
                    ?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, 2131099720))
                viewHolder.containerView?.findViewById<TextView>(R.id.txtValue)?.text = "- ${value.toFormattedCurrencyNumber()}"
                viewHolder.containerView?.findViewById<TextView>(R.id.txtKey)?.typeface = Typeface.DEFAULT
            }
        }
    }
}
