/*
 * Base row holder that reports clicks and long clicks with the row's adapter position; subclasses
 * fill the row in bind.
 */
package com.torlevel.android.util.loadmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of an endless list; a click or long click goes to the adapter's listener. */
public abstract class BaseEndlessItemViewHolder<Data> extends RecyclerView.ViewHolder {
    protected Context mContext;

    public BaseEndlessItemViewHolder(Context context, View itemView,
                                     final BaseEndlessRecyclerAdapter.OnItemClickListener itemClickListener,
                                     final BaseEndlessRecyclerAdapter.OnLongItemClickListener longItemClickListener) {
        super(itemView);
        mContext = context;
        if (itemClickListener != null) {
            // The position is read at click time, so it follows later inserts and removals; it can
            // be NO_POSITION once the row's item was removed.
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, getAdapterPosition()));
        }
        if (longItemClickListener != null) {
            itemView.setOnLongClickListener(v -> {
                longItemClickListener.onLongItemClick(v, getAdapterPosition());
                // Returning true consumes the long click, so no plain click follows it.
                return true;
            });
        }
    }

    public abstract void bind(Data data);
}
