/*
 * Shows a paged list of shop balance mutations, where a null slot in the data list stands for a
 * load-more row. getItemViewType turns each position into CONTENT or LOAD_MORE, and
 * getItemResourceLayout maps that type to a layout. onCreateViewHolder then builds either a
 * mutation holder or a LoadMoreViewHolder that carries the adapter's load-more listener, loading
 * flag, skip and limit. The mutation holder parses the entry's timestamp and shows it in the
 * device time zone with an Indonesian locale. It then prints the amount with a sign and a color
 * that depend on whether it is negative.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.seller.model.ShopMutation
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.toFormattedCurrencyNumber
import id.co.grosenia.android.R
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.item_seller_mutation.view.*
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class ShopMutationAdapter(
        context: Context?,
        data: MutableList<ShopMutation>
) : BaseEndlessRecyclerAdapter<ShopMutation, BaseEndlessItemViewHolder<ShopMutation>>(
        context,
        data
) {
    override fun getItemResourceLayout(viewType: Int): Int {
        // Every view type other than CONTENT, not only LOAD_MORE, gets the load-more layout.
        return when (viewType) {
            CONTENT -> R.layout.item_seller_mutation
            else -> R.layout.item_seller_load_more
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<ShopMutation> {
        // The load-more holder receives the loading flag and the skip and limit values as they are
        // when it is created, with skip and limit converted through toInt().
        return if (viewType == CONTENT) ShopMutationAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        else LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry marks the loading row. For example, datas [a, b, null] yields CONTENT,
        // CONTENT, LOAD_MORE.
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }

    inner class ShopMutationAdapterViewHolder(
            mContext: Context,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<ShopMutation>(
            mContext,
            itemView,
            itemClickListener,
            longItemClickListener
    ) {
        /**
         * data is nullable to match the endless base class. Nothing is bound when the adapter list
         * is empty or data is null.
         */
        override fun bind(data: ShopMutation?) {
            val locale = Locale("in", "ID")
            // createdAt must match this pattern, seconds followed by a zone offset such as +07:00;
            // otherwise parseDateTime throws.
            val formatterDate = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ")
                            .withLocale(locale)
            // Despite its name, utc holds the device's default time zone, and the parsed time is
            // shifted into it before formatting.
            val utc = DateTimeZone.forTimeZone(TimeZone.getDefault())
            with(itemView) {
                if (datas?.isNotEmpty() == true) {
                    data?.let {
                        val parseDate = formatterDate.parseDateTime(it.createdAt)
                        // Output has the form weekday name, day, abbreviated month, year, then
                        // 24-hour time, with names in the Indonesian locale.
                        tv_date_order.text = parseDate.withZone(utc)
                                .toString("EEEE, dd MMM yyyy, HH:mm", locale)
                        tv_payment_type.text = it.trxTypeDesc
                        // mutation!! throws if the amount is null. Zero counts as income and shows
                        // green with a plus. For example, -1500 shows red as "- " followed by 1500
                        // formatted.
                        it.mutation!!.let { mutation ->
                            if ((mutation) >= 0) {
                                tv_balance.setTextColor(Color.parseColor("#27AE60"))
                                tv_balance.text = String.format("+ %s", mutation.toFormattedCurrencyNumber())
                                tv_income_desc.text = it.remark
                            } else {
                                tv_balance.setTextColor(Color.RED)
                                tv_balance.text = String.format("- %s", Math.abs(mutation).toFormattedCurrencyNumber())
                                tv_income_desc.text = it.remark
                            }
                        }
                    }
                }
            }
        }
    }
}
