/*
 * Backs a RecyclerView with one list shared with its caller: onBindViewHolder hands each
 * position's item to its BaseItemViewHolder, getItemCount follows the list size, and the add,
 * remove and clear methods change the list, then send the matching change notice. Subclasses
 * supply onCreateViewHolder and the row layout, and the click listeners stored here reach rows
 * only when a subclass passes them into the holders it builds.
 */
package com.zenbevex.nucleo.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over datas whose rows are inflated from getItemResourceLayout and bound by their
 * BaseItemViewHolder; row clicks go to the listeners set here.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseItemViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View view, int position);
    }

    protected Context mContext;
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;
    /**
     * Every change below edits this list before notifying, so the count and the notices agree; the
     * list must be mutable, or add and clear throw UnsupportedOperationException.
     */
    private final List<T> items;

    /** Keeps the list it is handed, so its changes and the caller's are one; null starts an empty one. */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        items = data != null ? data : new ArrayList<>();
    }

    /**
     * viewType is the value getItemViewType returned, so a subclass with several row kinds can
     * pick a layout per type.
     */
    protected abstract int getItemResourceLayout(int viewType);

    protected View getView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still gives the row layout params that fit it.
        return LayoutInflater.from(parent.getContext()).inflate(getItemResourceLayout(viewType), parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Reads the shared list at bind time, so an item changed in place shows only after a
        // notice for its position.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Context getContext() {
        return mContext;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public OnLongItemClickListener getLongItemClickListener() {
        return longItemClickListener;
    }

    /**
     * Returns the live list; a caller that changes it directly must send the matching notify call
     * itself.
     */
    public List<T> getDatas() {
        return items;
    }

    /**
     * The getters from here on return the same two listeners under other names.
     */
    public OnItemClickListener getMItemClickListener() {
        return itemClickListener;
    }

    public OnLongItemClickListener getMLongItemClickListener() {
        return longItemClickListener;
    }

    public OnLongItemClickListener getMItemLongClickListener() {
        return longItemClickListener;
    }

    public OnItemClickListener getMOnItemClickListener() {
        return itemClickListener;
    }

    public OnLongItemClickListener getMOnLongItemClickListener() {
        return longItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public OnLongItemClickListener getOnLongItemClickListener() {
        return longItemClickListener;
    }

    /**
     * BaseItemViewHolder fixes its listeners in its constructor, so a listener set after rows
     * exist reaches only holders built later.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        longItemClickListener = listener;
    }

    public void add(T item) {
        items.add(item);
        // The new item sits at the old size: with 3 items it is reported as inserted at position
        // 3.
        notifyItemInserted(items.size() - 1);
    }

    public void add(@NonNull List<T> list) {
        addAll(list);
    }

    public void add(T item, int position) {
        // position may run from 0 to the current size; outside that List.add throws
        // IndexOutOfBoundsException before any notice.
        items.add(position, item);
        notifyItemInserted(position);
    }

    /** Appends the items; a null list adds nothing. */
    public void addAll(List<T> list) {
        if (list == null) return;
        // start is the old size, so adding 2 items to 3 reports positions 3 and 4 as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Replaces each item that equals one already shown, and appends the others. */
    public void addOrUpdate(List<T> list) {
        if (list == null) return;
        for (T item : list) {
            // indexOf matches by equals, so T's equals decides what counts as the same item: with
            // [A, B] and an incoming [B2, C] where B2 equals B, the list becomes [A, B2, C].
            int index = items.indexOf(item);
            if (index >= 0) items.set(index, item);
            else items.add(item);
        }
        // One full refresh covers the mix of replaced and appended rows.
        notifyDataSetChanged();
    }

    /** Replaces the item when an equal one is shown, else appends it; null adds nothing. */
    public void addOrUpdate(T item) {
        if (item == null) return;
        int index = items.indexOf(item);
        if (index >= 0) items.set(index, item);
        else items.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position throws here, before any notice is sent.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
