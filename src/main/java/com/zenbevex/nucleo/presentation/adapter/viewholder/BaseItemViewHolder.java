/*
 * Gives each row a bind step, which BaseRecyclerAdapter calls with the item at its position, and
 * wires row clicks once at construction; a null listener leaves the row with no handler of that
 * kind at all.
 */
package com.zenbevex.nucleo.presentation.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter;

/**
 * A row that binds one item; a click or long click on the row goes to the given listener with the
 * row's position.
 */
public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseItemViewHolder(Context context, View itemView,
                              final BaseRecyclerAdapter.OnItemClickListener itemClickListener,
                              final BaseRecyclerAdapter.OnLongItemClickListener longItemClickListener) {
        super(itemView);
        this.context = context;
        if (itemClickListener != null) {
            // The position is read when the click happens, not when the holder is built, so it
            // follows inserts and removals made since.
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

    public abstract void bind(T data);
}
