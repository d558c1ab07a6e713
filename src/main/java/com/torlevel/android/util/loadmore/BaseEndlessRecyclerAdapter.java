/*
 * Keeps the rows of a paged list in one array list, where a null entry is the load-more row.
 * getItemViewType turns that row into LOAD_MORE, and onBindViewHolder gives it the loading flag
 * and the current skip and limit. setEndlessScroll wraps the RecyclerView in an
 * EndlessScrollListener. Its onLoadMore detaches itself, records skip and limit and calls the
 * OnLoadMoreListener. The caller then shows the row and settles it with hideLoadMoreLoading,
 * showLoadMoreError or finishLoadMore. Only hideLoadMoreLoading, resetEndlessScroll and
 * setEndlessScroll attach the listener again, so one page at a time is asked for.
 */
package com.torlevel.android.util.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list that loads page after page: a null item stands for the load-more row at the end, shown
 * as loading or, after an error, as a retry button. The same members as BaseEndlessDiffUtilAdapter,
 * over a plain list.
 */
public abstract class BaseEndlessRecyclerAdapter<Data, Holder extends BaseEndlessItemViewHolder> extends RecyclerView.Adapter<Holder> {
    /**
     * The two view types only need to differ from each other and from any type a subclass adds;
     * getItemResourceLayout and onCreateViewHolder receive one of them.
     */
    public static int CONTENT = 985213;
    public static int LOAD_MORE = 981923;
    protected Context mContext;
    protected OnItemClickListener mItemClickListener;
    protected OnLongItemClickListener mLongItemClickListener;
    protected OnLoadMoreListener mOnLoadMoreListener;
    private final List<Data> datas = new ArrayList<>();
    /**
     * Starts true, so a load-more row bound before any error shows the spinner; only
     * showLoadMoreError clears it and only showLoadMoreLoading sets it again.
     */
    private Boolean isLoading = Boolean.TRUE;
    /**
     * Skip and limit of the last page asked for, handed to the load-more row so its retry asks for
     * that same page; the scroll listener reads the limit through getLimit.
     */
    private Integer loadMoreSkip = 0;
    private Integer loadMoreLimit = 10;
    private EndlessScrollListener mEndlessScrollListener;
    private RecyclerView mRecyclerView;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(Integer skip, Integer limit, Integer totalItemsCount, RecyclerView view);

        void onLoadMoreRetryButtonClicked(Integer skip, Integer limit);
    }

    public BaseEndlessRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public BaseEndlessRecyclerAdapter(Context mContext, List<Data> datas) {
        this.mContext = mContext;
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list do not show; null leaves the adapter empty.
        if (datas != null) this.datas.addAll(datas);
    }

    protected abstract int getItemResourceLayout(int viewType);

    @NonNull
    @Override
    public abstract Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The state is set before bind because the load-more holder's bind reads it to choose
        // between spinner and retry; bind then receives the null entry.
        if (holder instanceof LoadMoreViewHolder) ((LoadMoreViewHolder<?>) holder).setState(isLoading, loadMoreSkip, loadMoreLimit);
        holder.bind(datas.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position) == null ? LOAD_MORE : CONTENT;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    protected View getView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemResourceLayout(viewType), parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        mLongItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    public Data getData(int i) {
        // A position at or past the end gives null instead of throwing, the same value the
        // load-more row holds; a negative position still throws.
        return i < getItemCount() ? datas.get(i) : null;
    }

    /** The list itself; changes to it show after a notify call. */
    public List<Data> getDatas() {
        return datas;
    }

    public Integer getLoadMoreLimit() {
        return loadMoreLimit;
    }

    public void setLoadMoreLimit(Integer loadMoreLimit) {
        this.loadMoreLimit = loadMoreLimit;
    }

    public Integer getLoadMoreSkip() {
        return loadMoreSkip;
    }

    public void setLoadMoreSkip(Integer loadMoreSkip) {
        this.loadMoreSkip = loadMoreSkip;
    }

    public Boolean getLoading() {
        return isLoading;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addItem(Data data) {
        datas.add(data);
        notifyItemInserted(datas.size() - 1);
    }

    public void remove(int position) {
        // Out-of-range positions, including the -1 that indexOf gives for an item not in the list,
        // are ignored without any notify.
        if (position < 0 || position >= datas.size()) return;
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(Data data) {
        // Removes the first equal entry; remove((Data) null) uses this to drop the load-more row.
        remove(datas.indexOf(data));
    }

    public void add(List<Data> items) {
        addAll(items);
    }

    public void addAll(List<Data> items) {
        int start = datas.size();
        datas.addAll(items);
        // start is read before the append, so with 5 rows and 3 new items the notify covers
        // positions 5 to 7.
        notifyItemRangeInserted(start, items.size());
    }

    /** Replaces each item that equals one already shown, and appends the others. */
    public void addOrUpdate(List<Data> items) {
        for (Data item : items) {
            // Matching goes by equals, so an item type without its own equals only replaces the
            // very same instance.
            int index = datas.indexOf(item);
            if (index >= 0) datas.set(index, item);
            else datas.add(item);
        }
        // A full refresh, because one pass can both replace and append rows.
        notifyDataSetChanged();
    }

    public void showLoadMoreLoading() {
        isLoading = Boolean.TRUE;
        // A null is added only when none is there, so calling this twice still leaves one
        // load-more row.
        if (!datas.contains(null)) datas.add(null);
        notifyDataSetChanged();
    }

    public void hideLoadMoreLoading() {
        // Drops the load-more row and lets scrolling ask for the next page again.
        remove((Data) null);
        addEndlessScrollListener();
    }

    /** Keeps the load-more row, which now offers a retry. */
    public void showLoadMoreError() {
        // The row stays in the list; the refresh rebinds it with the flag off, so it shows the
        // retry button.
        isLoading = Boolean.FALSE;
        notifyDataSetChanged();
    }

    /** The last page is in: the load-more row goes and no further page is asked for. */
    public void finishLoadMore() {
        remove((Data) null);
        // With the listener detached, no scroll asks for more until resetEndlessScroll or
        // setEndlessScroll.
        removeEndlessScrollListener();
    }

    public void setEndlessScroll(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mEndlessScrollListener = new EndlessScrollListener() {
            @Override
            public int getLimit() {
                return getLoadMoreLimit();
            }

            @Override
            public void onLoadMore(int skip, int limit, int page, @NonNull RecyclerView recyclerView) {
                // Detached first, so further scroll events cannot ask for a page again before the
                // caller answers.
                removeEndlessScrollListener();
                setLoadMoreSkip(skip);
                setLoadMoreLimit(limit);
                // The count passed includes the load-more row if it is already shown.
                if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(skip, limit, getItemCount(), recyclerView);
            }
        };
        // requireNonNull throws at once if the RecyclerView has no layout manager yet, so one must
        // be set before this call.
        mEndlessScrollListener.setLayoutManager(Objects.requireNonNull(recyclerView.getLayoutManager()));
        addEndlessScrollListener();
    }

    public void resetEndlessScroll() {
        if (mEndlessScrollListener == null) return;
        // Does nothing before setEndlessScroll; otherwise the listener's counters are cleared
        // before it is attached again.
        mEndlessScrollListener.resetState();
        addEndlessScrollListener();
    }

    private void addEndlessScrollListener() {
        if (mRecyclerView == null || mEndlessScrollListener == null) return;
        // Removing first keeps the listener from being attached twice when this runs while it is
        // still attached.
        mRecyclerView.removeOnScrollListener(mEndlessScrollListener);
        mRecyclerView.addOnScrollListener(mEndlessScrollListener);
    }

    private void removeEndlessScrollListener() {
        if (mRecyclerView != null) mRecyclerView.removeOnScrollListener(mEndlessScrollListener);
    }
}
